/*
 * Adapts an RxJava Observer so that subclasses only implement onResult, which receives each
 * emitted item. Subscription and errors are just logged.
 */
package com.selvarex.english.net.retrofitnet

import com.apkfuns.logutils.LogUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

 abstract class ObserverResult<T>: Observer<T> {
    override fun onSubscribe(d: Disposable) {
        LogUtils.d("d========" + d.isDisposed)
    }

    override fun onNext(t: T) {
       onResult(t)
    }

    abstract fun onResult(result: T)

    /**
     * Errors never reach onResult.
     */
    override fun onError(e: Throwable) {
        LogUtils.e("e========'" + e.message)
    }

    override fun onComplete() {
    }
}
