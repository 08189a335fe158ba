/*
 * Joins Hilt's view model component with the entry point that supplies view model factories.
 */
package at.apa.pdfwlclient;

public abstract class HelperInjectorBase implements 
    dagger.hilt.android.components.ViewModelComponent,
    dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    dagger.hilt.internal.GeneratedComponent  {
}
