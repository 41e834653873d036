package com.letv.cloud.commonlibs.updownload;

import com.loopj.android.http.AsyncHttpClient;

import java.util.concurrent.ExecutorService;

public class CustomerAsyncHttpClient extends AsyncHttpClient {
	@Override
	protected ExecutorService getDefaultThreadPool() {
		// Reuse the client's existing thread pool when one is already set
		 ExecutorService executorService=super.getThreadPool();
        // Only a null pool makes a new default one; a pool already set is returned unchanged.
        if(executorService==null){
        	executorService= super.getDefaultThreadPool();
       }
       return executorService;
	}
}
