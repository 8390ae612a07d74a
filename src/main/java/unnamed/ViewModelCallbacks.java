/*
 * Releases the view model on both stop and dispose, while start does nothing; if both are called,
 * release runs once for each.
 */
package unnamed;

public final class ViewModelCallbacks implements ViewModelObserver {
    public final ScreenViewModel viewModel;

    public ViewModelCallbacks(ScreenViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        viewModel.release();
    }

    @Override
    public final void onDispose() {
        viewModel.release();
    }
}
