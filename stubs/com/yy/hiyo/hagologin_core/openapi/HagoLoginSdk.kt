// Stand-in for the Hago login SDK (hagologin_core): the entry point. Each module registers its
// login service under a type when it is initialised: HagoAccountCenter.init registers 1 (phone) and
// 2 (guest), FacebookConfigCenter.init 11, GoogleConfigCenter.init 10. getServices hands out a new
// service each time; an unregistered type gets one that fails every request.
package com.yy.hiyo.hagologin_core.openapi

import com.yy.hiyo.hagologin_core.service.IBaseService
import java.util.concurrent.ConcurrentHashMap

interface ILoginApi {
    fun getServices(type: Int): IBaseService
}

object HagoLoginSdk {
    private val factories = ConcurrentHashMap<Int, () -> IBaseService>()

    fun registerService(type: Int, factory: () -> IBaseService) {
        factories[type] = factory
    }

    @JvmStatic
    fun createApi(): ILoginApi = object : ILoginApi {
        override fun getServices(type: Int): IBaseService =
            factories[type]?.invoke() ?: object : IBaseService {}
    }
}
