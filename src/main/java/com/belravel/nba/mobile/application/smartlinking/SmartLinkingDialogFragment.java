/*
 * Dialog that, while visible, fetches the URL it was created with and, if the response carries an
 * X-BelraVel-YCURL header, hands that value to the shared URL resolver before dismissing itself.
 * The request runs on the IO scheduler and the result is delivered on the main thread. The request
 * starts in onResume and is cancelled in onPause, so each resume issues a new request.
 */
package com.belravel.nba.mobile.application.smartlinking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SmartLinkingDialogFragment extends DialogFragment
{
    /**
     * Holds the subscription of the in-flight request between onResume and onPause.
     */
    private Subscription mSubscription;

    private static final String KEY_URL = "key_url";

    /**
     * Stores the URL in the arguments bundle, which the request step later reads under KEY_URL.
     */
    public static SmartLinkingDialogFragment newInstance(String url)
    {
        SmartLinkingDialogFragment frag = new SmartLinkingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        frag.setArguments(bundle);
        return frag;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_smart_linking, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mSubscription = makeNetworkRequest();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unsubscribing stops the result from reaching the subscriber after a pause, so dismiss
        // and resolveUrl are not called on a paused fragment.
        if(mSubscription != null && !mSubscription.isUnsubscribed())
        {
            mSubscription.unsubscribe();
        }
    }

    private Subscription makeNetworkRequest()
    {
        // The client is built inside the callable so that, with subscribeOn(Schedulers.io()), both
        // its construction and the blocking request run off the main thread.
        return Observable.fromCallable(new Callable<OkHttpClient>()
        {
            @Override
            public OkHttpClient call() throws Exception
            {
                return new OkHttpClient();
            }
        })
        .map(new Func1<OkHttpClient, Response>()
        {
            @Override
            public Response call(OkHttpClient client)
            {
                Request request = new Request.Builder()
                        .get()
                        .header("User-Agent", "mobile android")
                        .url(getArguments().getString(KEY_URL))
                        .build();
            // On an IOException this stays null, and the next step's header call then fails,
            // sending the error to onError, which dismisses the dialog.
            Response response = null;

            try
            {
                // execute blocks until the response arrives, which is acceptable because this step
                // runs on the IO scheduler.
                response = client.newCall(request).execute();


            }
            catch(IOException e)
            {
                e.printStackTrace();
            }

            return response;
        }

    })
        .map(new Func1<Response, String>()
    {
        @Override
        public String call(Response response)
        {
            // Null when the server sends no such header; onNext then only dismisses the dialog.
            return response.header("X-BelraVel-YCURL");
        }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(buildYCUrlSubscriber());
    }

    private Subscriber<String> buildYCUrlSubscriber()
    {
        return new Subscriber<String>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                e.printStackTrace();
                // Any failure, including a missing response, just closes the dialog without
                // navigating.
                dismiss();
            }

            @Override
            public void onNext(String ycUrl)
            {
                if(ycUrl != null)
                {
                    // Runs on the main thread because of observeOn, and passes the hosting
                    // activity as the context for resolving the URL.
                    YCUrlResolver.get().resolveUrl(ycUrl, getActivity());
                }
                dismiss();
            }
        };
    }
}
