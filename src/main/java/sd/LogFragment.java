/*
 * History tab built when its view is created: one log row per entry of TYPES, labelled by position
 * from R.array.history_kinds, with the row's count view kept in counts. The counts are queried
 * again from the ReceiveLog table whenever the page resumes or its host shows it again. A tap
 * reads the row's position from its tag, then opens the app manager for apps or the log list for
 * any other type.
 */
package sd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrilin.core.database.ReceiveLog;
import com.prilevan.switcher.R;
import com.prilevan.switcher.activity.LogActivity;
import com.prilevan.switcher.activity.newPhone.AppManagerActivity;

import Tian.Tool.SqliteHelper.TA_Condition;

/**
 * The history tab: each kind of data with the number of its records; a tap opens its history.
 */
public class LogFragment extends BaseFragment implements View.OnClickListener {
    /** Type numbers of the rows, in the order of R.array.history_kinds; 4 (apps) opens the app manager. */
    private static final int[] TYPES = {0, 1, 2, 5, 6, 4};
    /**
     * Indexed like TYPES and filled in onCreateView, so showCounts needs the view to have been
     * built first.
     */
    private final TextView[] counts = new TextView[TYPES.length];
    private String[] names;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log, container, false);
        view.findViewById(R.id.Layout_Status).getLayoutParams().height = AppConfig.statusBarHeight;
        ((TextView) view.findViewById(R.id.Layout_Top_Txt_Title)).setText(R.string.history_title);
        ViewGroup list = view.findViewById(R.id.Fragment_Log_List);
        names = getResources().getStringArray(R.array.history_kinds);
        for (int i = 0; i < TYPES.length; i++) {
            View row = inflater.inflate(R.layout.item_log, list, false);
            ((TextView) row.findViewById(R.id.Item_Log_Txt_Name)).setText(names[i]);
            counts[i] = row.findViewById(R.id.Item_Log_Txt_Info);
            // The tag is the row's index into TYPES and names, not the type number. For example,
            // the fifth row has tag 4 and type 6 (documents).
            row.setTag(i);
            row.setOnClickListener(this);
            list.addView(row);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showCounts();
    }

    @Override
    public void onShown() {
        showCounts();
    }

    private void showCounts() {
        for (int i = 0; i < TYPES.length; i++) {
            // Counts by loading every ReceiveLog row whose Type column equals the kind, then
            // taking the size of the list.
            int n = new QueryBuilder<>(ReceiveLog.class)
                    .where(new TA_Condition(TA_Condition.ConditionType.Equal, "Type", TYPES[i], false)).query().size();
            counts[i].setText(getString(R.string.history_count, n));
        }
    }

    @Override
    public void onClick(View v) {
        int i = (int) v.getTag();
        if (TYPES[i] == 4) {
            startActivity(new Intent(requireContext(), AppManagerActivity.class)
                    .putExtra("Title", names[i] + "-传输历史"));
        } else {
            startActivity(new Intent(getContext(), LogActivity.class).putExtra("Type", TYPES[i]));
        }
    }
}
