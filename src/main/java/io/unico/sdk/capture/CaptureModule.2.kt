package io.unico.sdk.capture

import android.content.Context

public object CaptureModule {
  /** Returns a module that registers every capture dependency when it is run. */
  public fun create(context: Context, frontCamera: String): DependencyModule = DependencyModule {
    registerFactories(frontCamera = frontCamera, context = context)
  }

  /** Registers one factory per capture dependency with the service locator. */
  private fun registerFactories(frontCamera: String, context: Context) {
    ServiceLocator.register(FaceRect::class, FaceRectFactory)
    ServiceLocator.register(FlingHandler::class, FlingHandlerFactory)
    ServiceLocator.register(Notifier::class, NotifyFactory)
    ServiceLocator.register(ActionBarMenu::class, ActionBarMenuLookup)
    ServiceLocator.register(TextSource::class, TextFactory)
    ServiceLocator.register(MaskType::class, MaskTypeProvider)
    ServiceLocator.register(ViewComponent::class, ViewFactory)
    ServiceLocator.register(SmoothScrollbarWrapper::class, SmoothScrollbarWrapperProvider)
    ServiceLocator.register(PopupController::class, PopupFactory)
    ServiceLocator.register(ScrollController::class, ScrollFactory)
    ServiceLocator.register(LayoutController::class, LayoutFactory)
    ServiceLocator.register(SpanBuilder::class, SpanFactory)
    ServiceLocator.register(StringHolder::class, StringFactory(frontCamera))
    ServiceLocator.register(HeaderCounter::class, HeaderCounterFactory)
    ServiceLocator.register(NewIntentHandler::class, RemoveOnNewIntentFactory)
    ServiceLocator.register(FocusListener::class, FocusListenerFactory)
    ServiceLocator.register(ActionModeHandler::class, ActionModeFactory)
    ServiceLocator.register(BroadcastHandler::class, BroadcastFactory(context))
    ServiceLocator.register(LogoDescriptor::class, ContextLogoDescriptorFactory(context))
    ServiceLocator.register(CacheHint::class, CacheHintLookup)
  }
}
