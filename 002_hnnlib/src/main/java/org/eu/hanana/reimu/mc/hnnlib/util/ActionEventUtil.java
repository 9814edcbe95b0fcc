/*
 * Creates extra hover and click action enum constants at runtime through each enum's declared
 * constructor. Each constant is cached by id, so repeated calls return the same one.
 */
package org.eu.hanana.reimu.mc.hnnlib.util;

import com.mojang.serialization.MapCodec;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;

import org.jetbrains.annotations.NotNull;

public class ActionEventUtil {
    @SuppressWarnings("SpellCheckingInspection")
    private final static Map<String, HoverEvent.Action> HEA_Cache = new HashMap<>();
    @SuppressWarnings("SpellCheckingInspection")
    private final static Map<String, ClickEvent.Action> CEA_Cache = new HashMap<>();

    public static @NotNull HoverEvent.Action createOrGetHoverEventAction(String id, @NotNull MapCodec<? extends HoverEvent> codec) {
        // Only the first call for an id builds a constant; later calls ignore the codec passed.
        if(!HEA_Cache.containsKey(id)){
            // setAccessible lets the method handle reach the non-public enum constructor.
            Constructor<?> c = HoverEvent.Action.class.getDeclaredConstructors()[0];
            c.setAccessible(true);

            MethodHandle h;
            try {
                h = MethodHandles.lookup().unreflectConstructor(c);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            // New constants never join values(), so the cache size is added: a highest built-in
            // ordinal of 3 with one cached entry gives 3 + 1 + 1 = 5.
            int maxOrdinal = 0;
            for (HoverEvent.Action a : HoverEvent.Action.values()){
                if(a.ordinal()>maxOrdinal) maxOrdinal=a.ordinal();
            }
            maxOrdinal+=HEA_Cache.size()+1;

            try {
                // The root locale keeps the upper-cased name independent of the system locale;
                // invokeExact needs argument and cast types to match the handle exactly.
                HEA_Cache.put(id,(HoverEvent.Action) h.invokeExact(id.toUpperCase(Locale.ROOT), maxOrdinal,id,true, codec));
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        return HEA_Cache.get(id);
    }
    public static @NotNull ClickEvent.Action createOrGetClickEventAction(String id, @NotNull MapCodec<? extends ClickEvent> codec) {
        if(!CEA_Cache.containsKey(id)){
            Constructor<?> c = ClickEvent.Action.class.getDeclaredConstructors()[0];
            c.setAccessible(true);

            MethodHandle h;
            try {
                h = MethodHandles.lookup().unreflectConstructor(c);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            int maxOrdinal = 0;
            for (ClickEvent.Action a : ClickEvent.Action.values()){
                if(a.ordinal()>maxOrdinal) maxOrdinal=a.ordinal();
            }
            // Counted against the click cache only, separate from hover ordinals.
            maxOrdinal+=CEA_Cache.size()+1;

            try {
                CEA_Cache.put(id,(ClickEvent.Action) h.invokeExact(id.toUpperCase(Locale.ROOT), maxOrdinal,id,true, codec));
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        return CEA_Cache.get(id);
    }
}
