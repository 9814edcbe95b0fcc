/*
 * Extends ClickEvent.Action.values() so its returned array also holds click actions from every
 * IActionEventRegister service. The first completed call merges the vanilla result with provider
 * lists, caches that array and logs each action; later calls return the cached array.
 */
package org.eu.hanana.reimu.mc.hnnlib.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import net.minecraft.network.chat.ClickEvent;

import org.eu.hanana.reimu.mc.hnnlib.HananaLib;
import org.eu.hanana.reimu.mc.hnnlib.api.IActionEventRegister;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClickEvent.Action.class)
public class MixinClickEvent {
    @Unique
    private static Object hanana$lock;
    @Unique
    private static boolean chatimage$internal=false;
    @Unique
    private static ClickEvent.Action[] chatimage$cache=null;

    @Inject(method = "values", at= @At("RETURN"),cancellable = true)
    private static synchronized void values(CallbackInfoReturnable<ClickEvent.Action[]> cir){
        if (chatimage$internal) {
            return;
        }
        // Once cached, the extra actions are fixed; providers that become visible to ServiceLoader
        // afterwards are not picked up.
        if (chatimage$cache!=null){
            cir.setReturnValue(chatimage$cache);
            return;
        }
        if (hanana$lock==null){
            hanana$lock=new Object();
        }
        synchronized (hanana$lock) {
            chatimage$internal = true;
            ArrayList<ClickEvent.Action> actionsClickEvent = new ArrayList<>(List.of(cir.getReturnValue()));
            ServiceLoader<IActionEventRegister> serviceLoader = ServiceLoader.load(IActionEventRegister.class);
            for (IActionEventRegister service : serviceLoader) {
                List<ClickEvent.Action> clickActions=service.getClickActions();
                // A provider returning null adds nothing; duplicate actions across providers are
                // kept, not removed.
                if (clickActions!=null)
                    actionsClickEvent.addAll(clickActions);
            }
            chatimage$cache=actionsClickEvent.toArray(new ClickEvent.Action[0]);
            cir.setReturnValue(chatimage$cache);
            HananaLib.LOGGER.info("Click events:");
            for (ClickEvent.Action action : actionsClickEvent) {
                HananaLib.LOGGER.info(String.valueOf(action));
            }
            chatimage$internal = false;
        }
    }
}
