/*
 * Retry policy for an RxJava error stream, shaped as a retryWhen handler. Each upstream error is
 * paired with an attempt number. A network-type failure gets a timer whose growing delay triggers
 * resubscription. Any other error, or a failure past the attempt limit, is re-emitted and ends
 * retrying.
 */
package com.soltevan.android.download.exception;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class RetryWhenNetworkException implements Func1<Observable<? extends Throwable>, Observable<?>> {
    /** 重试次数*/
    private int count = 3;
    /** 延迟*/
    private long delay = 3000;
    /** 叠加延迟*/
    private long increaseDelay = 3000;

    public RetryWhenNetworkException() {
    }

    public RetryWhenNetworkException(int count, long delay) {
        this.count = count;
        this.delay = delay;
    }

    public RetryWhenNetworkException(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        return observable
                .zipWith(Observable.range(1, count + 1), new Func2<Throwable, Integer, RetryAttempt>() {

                    @Override
                    public RetryAttempt call(Throwable throwable, Integer attempt) {
                        return new RetryAttempt(throwable, attempt);
                    }
                })
                .flatMap(new Func1<RetryAttempt, Observable<?>>() {

                    @Override
                    public Observable<?> call(RetryAttempt attempt) {

                        // Only connect, socket-timeout and timeout failures are retried, and only
                        // while the number is at most count; with the default count of 3, the
                        // fourth network error is rethrown.
                        if ((attempt.error instanceof ConnectException
                                || attempt.error instanceof SocketTimeoutException
                                || attempt.error instanceof TimeoutException)
                                && (attempt.retryCount < count + 1)) {
                            Log.e("tag", "retry---->" + attempt.retryCount);
                            // The delay grows linearly, so with the defaults of 3000 and 3000 the
                            // three waits are 3000, 6000 and 9000 ms.
                            return Observable.timer(delay +
                                    (attempt.retryCount - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                        }

                        return Observable.error(attempt.error);
                    }
                });
    }

    /**
     * 每次重试尝试类
     */
    private class RetryAttempt {
        private int retryCount;
        private Throwable error;

        public RetryAttempt(Throwable error, int retryCount) {
            this.retryCount = retryCount;
            this.error = error;
        }
    }

}
