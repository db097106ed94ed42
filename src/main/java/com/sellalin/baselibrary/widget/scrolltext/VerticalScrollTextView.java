package com.sellalin.baselibrary.widget.scrolltext;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows one item's text at a time and, between startPlay() and stopPlay(), moves on to the next
 * item every few seconds. A tap reports the position of the item shown.
 */
public class VerticalScrollTextView extends TextView implements Runnable {

    private static final long INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataSetAdapter<?> adapter;
    private int current;
    private OnItemClickListener onItemClickListener;

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && adapter != null && adapter.getCount() > 0) {
                    onItemClickListener.onItemClick(current);
                }
            }
        });
    }

    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        this.adapter = adapter;
        current = 0;
        setText(adapter.getCount() > 0 ? adapter.getText(0) : "");
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void startPlay() {
        stopPlay();
        if (adapter != null && adapter.getCount() > 1) {
            handler.postDelayed(this, INTERVAL);
        }
    }

    public void stopPlay() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        current = (current + 1) % adapter.getCount();
        setText(adapter.getText(current));
        handler.postDelayed(this, INTERVAL);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
