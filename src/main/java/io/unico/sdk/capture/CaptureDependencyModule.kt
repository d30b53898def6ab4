/*
 * Registers one provider for each of the capture layer's interface types in ServiceLocator, keyed
 * by the interface's KClass. inject() does every registration in one pass. It must run before any
 * of these types is looked up, because lookups such as ServiceLocator.get can come back null for a
 * key that was never registered.
 */
package io.unico.sdk.capture

object CaptureDependencyModule : DependencyModule {
    override fun inject() {
        ServiceLocator.register(DisplayChangeListener::class, DisplayChangeListenerProvider.instance)
        // ShortcutsProvider is registered as the object itself rather than through an instance
        // member, and NotBeforeSource below is bound the same way.
        ServiceLocator.register(KeyboardShortcuts::class, ShortcutsProvider)
        ServiceLocator.register(MenuController::class, MenuControllerProvider.instance)
        ServiceLocator.register(FindListenerHolder::class, FindListenerHolderProvider.instance)
        ServiceLocator.register(DocumentDrawSettings::class, DocumentDrawSettingsProvider.instance)
        ServiceLocator.register(SelfieSuccessHandler::class, SelfieSuccessHandlerProvider.instance)
        // DescendantRectMapper is bound to DecoderLambda.instance, the one entry whose provider
        // name does not follow its interface name.
        ServiceLocator.register(DescendantRectMapper::class, DecoderLambda.instance)
        ServiceLocator.register(ScrollCaptureSearcher::class, ScrollCaptureSearcherProvider.instance)
        ServiceLocator.register(TextChangeObserver::class, TextChangeObserverProvider.instance)
        ServiceLocator.register(OuterMenuPresenter::class, OuterMenuPresenterProvider.instance)
        ServiceLocator.register(AutofillHintsSetter::class, AutofillHintsSetterProvider.instance)
        // When this provider is invoked, it reads StateStorage from this same registry, so a
        // StateStorage binding is needed before any SavedStateStore is requested.
        ServiceLocator.register(SavedStateStore::class, SavedStateStoreProvider.instance)
        ServiceLocator.register(ItemIdLookup::class, ItemIdLookupProvider.instance)
        ServiceLocator.register(MenuOpenedHandler::class, MenuOpenedHandlerProvider.instance)
        ServiceLocator.register(PredictLoadingPresenter::class, PredictLoadingPresenterProvider.instance)
        ServiceLocator.register(LayoutBoundsState::class, LayoutBoundsStateProvider.instance)
        ServiceLocator.register(NotBeforeSource::class, NotBeforeProvider)
        ServiceLocator.register(OrderedBroadcastSender::class, OrderedBroadcastSenderProvider.instance)
        ServiceLocator.register(StyledAttributesReader::class, StyledAttributesReaderProvider.instance)
        ServiceLocator.register(MeteringPointSource::class, MeteringPointSourceProvider.instance)
        ServiceLocator.register(DesignInformation::class, DesignInformationProvider.instance)
        ServiceLocator.register(PopupErrorButtonColor::class, PopupErrorButtonColorProvider.instance)
    }
}
