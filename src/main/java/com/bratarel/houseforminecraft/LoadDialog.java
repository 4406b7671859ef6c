/*
 * Non-cancelable progress dialog that runs one mod download. After the host activity is created it
 * starts ModLoadService with the current mod's URL and a ResultReceiver. Progress results update a
 * percent label and the bar; OK reports success to the listener and any other code reports an
 * error, and both then dismiss the dialog. The host must be ModActivity, which supplies the
 * current mod.
 */
package com.bratarel.houseforminecraft;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 下载进度对话框
 */
public class LoadDialog extends DialogFragment{

    private ModActivity mActivity;
    public TextView tvProgress;
    public ProgressBar progressBar;
    public OnLoadDialogState mOnLoadDialogState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (ModActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_load,container);
        tvProgress = view.findViewById(R.id.tvProgress);
        progressBar = view.findViewById(R.id.pb);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the only way the dialog closes is a final OK or failure result from
        // the service.
        setCancelable(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so tvProgress and progressBar are set before any result can
        // reach the receiver.
        startLoad();
    }

    private void startLoad() {
        Intent loadIntent = new Intent(getActivity(), ModLoadService.class);
        loadIntent.putExtra(ModLoadService.URL,mActivity.getThisMod().file.url);
        // The Handler is made on the thread that runs this lifecycle call, the main thread, so
        // onReceiveResult runs there and may touch views.
        loadIntent.putExtra(ModLoadService.RECEIVER, new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == ModLoadService.STATUS_PROCESS) { // 进度广播提示
                    // For example p = 42 shows "42%" and sets the bar's progress to 42.
                    int p = resultData.getInt(ModLoadService.PROGRESS);
                    tvProgress.setText(p + "%");
                    progressBar.setProgress(p);
                } else if(resultCode==ModLoadService.STATUS_OK) { // 成功广播提示
                    if(mOnLoadDialogState!=null) mOnLoadDialogState.onLoadSuccess();
                    dismiss();
                }else
                { // 失败广播提示
                    if(mOnLoadDialogState!=null) mOnLoadDialogState.onLoadError();
                    dismiss();
                }
            }
        });
        mActivity.startService(loadIntent);
    }



    /**
     * 设置状态
     */
    public void setOnLoadDialogState(OnLoadDialogState onLoadDialogState) {
        // The listener is optional; with none set, final results only dismiss the dialog.
        this.mOnLoadDialogState = onLoadDialogState;
    }

    public interface OnLoadDialogState{
        void onLoadError();
        void onLoadSuccess();
    }
}
