package loading;

/** A screen whose list loading the view model stops when an answer arrives. */
public interface LoadingView {
    void stopLoading();
}
