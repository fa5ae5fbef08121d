package sd;

/**
 * Logic of one BActivity screen; the screen forwards its life cycle.
 */
public abstract class BasePresenter {
    public final BaseView view;

    public BasePresenter(BaseView view) {
        this.view = view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
