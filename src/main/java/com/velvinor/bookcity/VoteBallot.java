package com.velvinor.bookcity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.NetRequestQueue;

/**
 * The recommendation-ticket ballot for one book (extra bookid): it asks how many tickets the user
 * has left (reply code 1: ticketSum, msg), and a vote spends one on the book (reply code 2: msg).
 */
public class VoteBallot extends Activity {
    static final String URL = "http://books.example/mobile/singlebook/android/3.1";
    static final int TAG_TICKETS = 161;
    static final int TAG_VOTE = 162;

    View loadingView;
    View contentView;
    TextView messageText;
    int ticketSum = 0;
    String bookId;
    private final Handler handler = new VoteBallotHandler(this);
    private NetRequestQueue netRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        ActivityTracker.add(this);
        setContentView(R.layout.vote_ballot);
        bookId = getIntent().getStringExtra("bookid");
        loadingView = findViewById(R.id.vote_loading);
        contentView = findViewById(R.id.vote_content);
        messageText = (TextView) findViewById(R.id.vote_message);
        findViewById(R.id.vote_submit).setOnClickListener(new VoteBallotSubmitListener(this));
        findViewById(R.id.vote_close).setOnClickListener(new VoteBallotCloseListener(this));
        netRequest = new NetRequestQueue(this, handler);
        netRequest.sendBytesRequest(URL, buildRequest(TAG_TICKETS), 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        netRequest.cancelAll();
        ActivityTracker.remove(this);
    }

    private byte[] buildRequest(int tag) {
        return (ServerApi.buildCommonParams(tag) + "&resourceID=" + bookId).getBytes();
    }

    String formatMessage(String message) {
        return message + "\n您还有" + ticketSum + "张推荐票。";
    }

    void submitVote() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        netRequest.sendBytesRequest(URL, buildRequest(TAG_VOTE), 2);
    }
}
