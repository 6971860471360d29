// Stand-in for the V5 customer chat SDK's com.v5kf.client.ui.ClientChatActivity: a plain chat screen built in code
// (a title, the messages, and a "human service" icon) that reports its life to the app's OnChatActivityListener.
package com.v5kf.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.lib.entity.V5ArticleBean;
import com.v5kf.client.lib.entity.V5ArticlesMessage;
import com.v5kf.client.lib.entity.V5Message;
import com.v5kf.client.ui.callback.ChatActivityFuncIconClickListener;
import com.v5kf.client.ui.callback.OnChatActivityListener;
import com.v5kf.client.ui.callback.OnURLClickListener;

import java.util.ArrayList;
import java.util.List;

public class ClientChatActivity extends Activity {
    public static final String WORKER_ICON = "v5_icon_worker";

    private TextView titleView;
    private LinearLayout messageList;
    private final List<String> shownTexts = new ArrayList<>();
    private boolean connected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setPadding(pad, pad, pad, pad);
        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setText("在线客服");
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView workerIcon = new TextView(this);
        workerIcon.setText("转人工");
        workerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFuncIconClick(WORKER_ICON);
            }
        });
        bar.addView(workerIcon);
        root.addView(bar);

        ScrollView scroll = new ScrollView(this);
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        messageList.setPadding(pad, 0, pad, pad);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        V5ClientAgent.getInstance().setChatActivity(this);
        OnChatActivityListener listener = V5ClientAgent.getInstance().getChatActivityListener();
        if (listener != null) {
            listener.onChatActivityCreate(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        OnChatActivityListener listener = V5ClientAgent.getInstance().getChatActivityListener();
        if (listener != null) {
            listener.onChatActivityStart(this);
        }
        if (!connected) {
            connected = true;
            int mode = getIntent().getIntExtra("clientOpenMode", 0);
            V5ClientAgent.ClientOpenMode[] modes = V5ClientAgent.ClientOpenMode.values();
            V5ClientAgent.getInstance().onConnected(this, mode >= 0 && mode < modes.length ? modes[mode] : modes[0]);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        OnChatActivityListener listener = V5ClientAgent.getInstance().getChatActivityListener();
        if (listener != null) {
            listener.onChatActivityStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        OnChatActivityListener listener = V5ClientAgent.getInstance().getChatActivityListener();
        if (listener != null) {
            listener.onChatActivityDestroy(this);
        }
        V5ClientAgent.getInstance().setChatActivity(null);
        super.onDestroy();
    }

    public void setChatTitle(String title) {
        titleView.setText(title);
    }

    /** Test hook: the title shown. */
    public String getChatTitle() {
        return titleView.getText().toString();
    }

    /** Test hook: the texts of the messages shown, in order. */
    public List<String> getShownTexts() {
        return new ArrayList<>(shownTexts);
    }

    /** Adds a message to the list; an article card opens its link when tapped. */
    public void showMessage(V5Message message) {
        if (message instanceof V5ArticlesMessage && ((V5ArticlesMessage) message).getArticles() != null) {
            for (final V5ArticleBean article : ((V5ArticlesMessage) message).getArticles()) {
                TextView view = addText(article.getTitle());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLinkClick(V5ClientAgent.ClientLinkType.clientLinkTypeArticle, article.getUrl());
                    }
                });
            }
        } else {
            addText(message.getDefaultContent());
        }
    }

    private TextView addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setPadding(0, 8, 0, 8);
        messageList.addView(view);
        shownTexts.add(text);
        return view;
    }

    private void onLinkClick(V5ClientAgent.ClientLinkType type, String url) {
        OnURLClickListener listener = V5ClientAgent.getInstance().getURLClickListener();
        if (listener != null && listener.onURLClick(this, type, url)) {
            return;
        }
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private void onFuncIconClick(String icon) {
        ChatActivityFuncIconClickListener listener = V5ClientAgent.getInstance().getChatActivityFuncIconClickListener();
        if (listener != null && listener.onChatActivityFuncIconClick(icon)) {
            return;
        }
        V5ClientAgent.getInstance().transferHumanService(0, 0);
    }
}
