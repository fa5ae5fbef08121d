/*
 * Base for the pages of a BaseFragmentActivity. The host is handed in through setHostActivity. A
 * page can store one result (request code, result code and intent) together with a hasResult flag
 * for the host to read. The empty hooks are for subclasses to override.
 */
package sd;

import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.prilevan.switcher.base.BaseFragmentActivity;

/**
 * A page of a BaseFragmentActivity. It may leave a result for the page it returns to.
 */
public class BaseFragment extends Fragment {
    protected BaseFragmentActivity hostActivity;
    private int requestCode;
    private int resultCode;
    private Intent resultData;
    private boolean hasResult;

    public void setHostActivity(BaseFragmentActivity activity) {
        hostActivity = activity;
    }

    public void setResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.resultData = data;
        // Stays true once set, because nothing here clears it; a later setResult only overwrites
        // the stored values.
        hasResult = true;
    }

    public boolean hasResult() {
        return hasResult;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getResultData() {
        return resultData;
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public void onHidden() {
    }

    public void onShown() {
    }

    public void handleMessage(Message msg) {
    }
}
