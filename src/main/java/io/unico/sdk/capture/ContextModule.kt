/*
 * Registers each capture dependency with ServiceLocator under its interface type, including an
 * ApplicationInfo provider that ApplicationInfoSupplier reads to build its MetadataReader.
 */
package io.unico.sdk.capture

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

class ContextModule(private val context: Context) : DependencyModule {

    override fun inject() {
        ServiceLocator.register(MetadataReader::class, ApplicationInfoSupplier.INSTANCE)
        ServiceLocator.register(SelectionState::class, SelectionStateProvider)
        ServiceLocator.register(PaddingSettings::class, PaddingSettingsProvider.INSTANCE)
        ServiceLocator.register(Appender::class, AppendFactoryLambda.INSTANCE)
        ServiceLocator.register(Constraints::class, ConstraintsProvider)
        ServiceLocator.register(ScrollbarOverlay::class, ScrollbarOverlayProvider.INSTANCE)
        ServiceLocator.register(Renderer::class, RenderingFactoryLambda.INSTANCE)
        ServiceLocator.register(ModelRepository::class, ModelLookup.INSTANCE)
        // Looks up this app's own package with GET_META_DATA so the result carries its metaData;
        // the PackageManager call sits inside the lambda rather than running during inject.
        ServiceLocator.register(ApplicationInfo::class) {
            context.packageManager.getApplicationInfo(context.packageName,
                PackageManager.GET_META_DATA)
        }
    }

}
