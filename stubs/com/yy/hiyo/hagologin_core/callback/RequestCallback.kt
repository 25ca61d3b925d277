// Stand-in for the Hago login SDK (hagologin_core): the answer of every request, on the main thread.
package com.yy.hiyo.hagologin_core.callback

interface RequestCallback<T> {
    fun onComplete(bean: T)
}
