/*
 * Runs a timed five-step safety scan screen. initView shows a scan animation, fills the list with
 * five check items, marks the first one as scanning and calls startScan. startScan then
 * re-schedules itself through a 2-second timer on the main thread. Each tick raises the progress
 * bar by 20, marks the current item finished and the next one scanning. After the fifth tick it
 * shows the result layout. onDestroy disposes the pending timer, and both the back icon and the
 * bottom button close the screen.
 */
package com.zenvarix.ovh.ui.main;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prilevan.switcher.R;
import com.orhanobut.logger.Logger;
import com.zenvarix.ovh.ui.adapter.SafeAdapter;
import com.zenvarix.ovh.ui.bean.SafeInfo;
import com.zenvarix.ovh.ui.view.ScanAnimation;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

//手机防护
public class SafaActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rl_title_layout)
    RelativeLayout rlTitleLayout;
    @BindView(R.id.scan)
    RelativeLayout scan;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_saomiao)
    TextView tvSaomiao;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.tv_over)
    TextView tvOver;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.ll_result)
    LinearLayout llResult;

    /**
     * Created in initView, then cancelled in both onStop and onDestroy.
     */
    private ScanAnimation ani;
    private SafeAdapter safeAdapter;
    /**
     * Item status is 0 for items not yet reached, 1 for the item being scanned and 2 for finished
     * ones, as set by initView and startScan.
     */
    private List<SafeInfo> list = new ArrayList<>();
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe;
    }

    @Override
    protected void initView() {
        tvTitle.setText("安全检测");
        ani = new ScanAnimation(this);
        scan.addView(ani.getContentView());
        ani.startAnimation();
        progressBar.setMax(100);
        list.add(new SafeInfo("网络安全", 0));
        list.add(new SafeInfo("系统漏洞", 0));
        list.add(new SafeInfo("病毒木马", 0));
        list.add(new SafeInfo("支付环境", 0));
        list.add(new SafeInfo("隐私保护", 0));
        safeAdapter = new SafeAdapter(R.layout.item_safe_list, list);
        recycle.setAdapter(safeAdapter);
        tvOver.setText("取消");
        // position is still 0 here, so the first item, network safety, is shown as scanning before
        // the first timer fires.
        list.get(position).status = 1;
        safeAdapter.notifyItemChanged(position);
        tvSaomiao.setText("正在扫描：" + "网络安全");
        progressBar.setProgress(0);
        startScan();
    }

    /**
     * position indexes the item being scanned, while progress grows by 20 for each finished item,
     * so five items fill the bar to its maximum of 100.
     */
    private int position = 0;
    private int progress = 0;
    /**
     * Holds the latest pending timer, so onDestroy can stop the chain of ticks.
     */
    private Disposable step;

    private Thread appCountThread =new Thread(){
        @Override
        public void run() {
            PackageManager pm = getPackageManager();//获得PackageManager对象
            //获得手机安装的所有软件
            @SuppressLint("WrongConstant") List<PackageInfo> packages = pm.getInstalledPackages(0);
            Iterator<PackageInfo> iterator = packages.iterator();
            while (iterator.hasNext()) {
                PackageInfo packageInfo = iterator.next();
                // 只统计第三方软件
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    String name = packageInfo.applicationInfo.loadLabel(pm).toString();
                    progress+=packages.size()/50;
                    Logger.e("progress:" + progress);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @SuppressLint("CheckResult")
    private void startScan() {
        // startScan is re-entered from every tick, so position reaching 5 means all items are
        // finished and no further timer is scheduled.
        if (position >= 5) {
            llResult.setVisibility(View.VISIBLE);
            scan.removeAllViews();
            tvOver.setText("完成");
            return;
        }
        // Each call schedules one tick after 2000 ms, delivered on the main thread so views can be
        // updated. Five ticks take about 10 seconds, with the bar going 20, 40, 60, 80, 100.
        step = Flowable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                progress += 20;
                try {
                    progressBar.setProgress(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Incrementing first makes position - 1 the item just finished. For example, the
                // first tick moves position from 0 to 1, sets item 0 to status 2 and item 1 to
                // status 1.
                position++;
                list.get(position - 1).status = 2;
                safeAdapter.notifyItemChanged(position - 1);

                // On the fifth tick position becomes 5, equal to the list size, so there is no
                // next item and the following startScan call ends the scan.
                if (position < list.size()) {
                    tvSaomiao.setText("正在扫描：" + list.get(position).title);
                    list.get(position).status = 1;
                    safeAdapter.notifyItemChanged(position);
                }
                startScan();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_over})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            // Both the cancel text and the done text close the screen.
            case R.id.tv_over:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ani != null) {
            ani.cancelAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ani != null) {
            ani.cancelAnimation();
        }
        // Disposing the pending tick stops the recursion, so no callback updates views after
        // destroy.
        if (step != null) {
            step.dispose();
        }
    }
}
