/*
 * Picks an HTTP transmitter by building one for each configured gateway host, sending the same
 * request through all of them at once and keeping whichever answers first. multipleWiringTransmit
 * turns the wiring data's host entries into transmitters with the subclass's createTransmitter. It
 * then fires requestInfo through each one and blocks on a WaitLock sized to the host count. The
 * winner comes back paired with its response, while getTransmitter runs the same race and keeps
 * only the transmitter.
 */
package com.dc.angry.abstraction.gateway.selector

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.dc.angry.abstraction.gateway.bean.GatewayProtocolWiringData
import com.dc.angry.abstraction.gateway.exception.GatewayConnectException
import com.dc.angry.abstraction.gateway.manager.GatewayAuxiliaryFunction
import com.dc.angry.abstraction.gateway.transmitter.AbsHttpTransmitter
import com.dc.angry.api.gateway.IBaseGatewayService
import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.utils.common.MapUtils
import com.dc.angry.utils.common.UIHandler
import com.dc.angry.utils.time.WaitLock
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbsGatewayHttpWiringSelector(private val mWiringData: GatewayProtocolWiringData) : IRouteWiringSelector<AbsHttpTransmitter> {

    /**
     * Called once for each usable host entry; the port is never empty here because entries with an
     * empty host or port are skipped first.
     */
    protected abstract fun createTransmitter(host: String, port: String): AbsHttpTransmitter

    protected abstract fun getConnectTimeout(): Int

    protected abstract fun getRequestTimeout(): Int

    override fun getTransmitter(): ITask<AbsHttpTransmitter> {
        return getTransmitter(3)
    }

    override fun getTransmitter(count: Int): ITask<AbsHttpTransmitter> {
        // Runs the race with the request built by generateRegionRouteRequestInfo for isGame(),
        // then drops the response and keeps only the winning transmitter.
        return Tasker.from(multipleWiringTransmit(GatewayAuxiliaryFunction.generateRegionRouteRequestInfo(isGame(), true)))
                .map { gatewayTuple -> gatewayTuple.item1 }.toTask()
    }

    override fun multipleWiringTransmit(requestInfo: IBaseGatewayService.GatewayRequestInfo): ITask<Tuple2<AbsHttpTransmitter, IBaseGatewayService.GatewayRespondInfo>> {
        return Tasker.just(mWiringData)
                .map { wiringData ->
                    val transmitters: MutableList<AbsHttpTransmitter> = ArrayList<AbsHttpTransmitter>()

                    // Local config reads localHosts and takes ports only from the entries
                    // themselves, while server config reads hosts and passes port as the fallback.
                    if (wiringData.isLocalConfig) {
                        for (host in wiringData.localHosts) {
                            val hostInfo = GatewayAuxiliaryFunction.splitHostIfWithPort(host)
                            if (TextUtils.isEmpty(hostInfo.item1) || TextUtils.isEmpty(hostInfo.item2)) {
                                continue
                            }

                            transmitters.add(createTransmitter(hostInfo.item1, hostInfo.item2!!))
                        }
                    } else {
                        val defaultPort = wiringData.port

                        for (host in wiringData.hosts) {
                            val hostInfo = GatewayAuxiliaryFunction.splitHostIfWithPort(host, defaultPort)
                            if (TextUtils.isEmpty(hostInfo.item1) || TextUtils.isEmpty(hostInfo.item2)) {
                                continue
                            }

                            transmitters.add(createTransmitter(hostInfo.item1, hostInfo.item2!!))
                        }
                    }

                    // An empty list fails here, before any request goes out, and the exception
                    // kind separates a bad local config from bad server data.
                    if (transmitters.isEmpty()) {
                        if (wiringData.isLocalConfig) {
                            throw GatewayConnectException.configDataError("config data error, wiring data:" + MapUtils.toJsonString(wiringData))
                        }
                        else {
                            throw GatewayConnectException.serverDataError("server data error, wiring data:" + MapUtils.toJsonString(wiringData))
                        }
                    }

                    transmitters
                }
                .runOnSubThread(UIHandler.sub())
                .hookMap<Tuple2<AbsHttpTransmitter, IBaseGatewayService.GatewayRespondInfo>> { transmitters, await ->
                    val waitLock = WaitLock(transmitters.size)

                    // Collects every failure so they can all be attached as suppressed exceptions
                    // if no host succeeds; it accepts appends from several callbacks.
                    val exceptionList = CopyOnWriteArrayList<Throwable>()

                    // The first transmitter that responds wins; later ones are interrupted
                    for (httpTransmitter in transmitters) {
                        httpTransmitter.transmit(requestInfo).await(object : Tasker.StubAwait<IBaseGatewayService.GatewayRespondInfo>() {
                            override fun onSuccess(t: IBaseGatewayService.GatewayRespondInfo) {
                                // A response that arrives after the lock has ended is discarded,
                                // and its transmitter is interrupted.
                                if (waitLock.terminated()) {
                                    httpTransmitter.interrupt()
                                } else {
                                    waitLock.interrupt()
                                    await.onSuccess(Tuple2<AbsHttpTransmitter, IBaseGatewayService.GatewayRespondInfo>(httpTransmitter, t))
                                }
                            }

                            // A failure never completes await; it only counts down, so one bad
                            // host cannot end the race while others are still pending.
                            override fun onError(e: Throwable?) {
                                exceptionList.add(e)
                                waitLock.tick()
                                httpTransmitter.interrupt()
                            }
                        })
                    }

                    // await.onError is reached only when lockWithExpect returns false, because a
                    // success has already delivered through await.onSuccess.
                    if (!waitLock.lockWithExpect()) {
                        val e: Throwable =
                                if (mWiringData.isLocalConfig) GatewayConnectException.configDataUnreachable("wiring data: " + JSON.toJSONString(mWiringData)).apply { addAllSuppressException(exceptionList) }
                                else GatewayConnectException.serverDataUnreachable("wiring data: " + JSON.toJSONString(mWiringData)).apply { addAllSuppressException(exceptionList) }

                        await.onError(e)
                    }
                }.toTask()
    }

}
