package sd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * What a presenter may ask of its screen.
 */
public interface BaseView {
    void close();

    <T extends View> T findView(int id);

    Object getData(String key);

    Activity getActivity();

    Intent getIntent();

    Context getContext();
}
