package io.unico.sdk.capture

class CaptureModule : SdkModule {
    override fun inject() {
        ServiceLocator.register(CaptureDataSource::class, LoaderLambda)
        ServiceLocator.register(CaptureService::class, BatchEditorLambda)
        ServiceLocator.register(CaptureRepository::class, ListenerLambda)
        ServiceLocator.register(CaptureInteractor::class, SubtitleLambda)
        ServiceLocator.register(FaceFrameView::class, FaceFrameLambda)
    }
}
