/*
 * Lets service providers add extra hover and click actions; the action mixins load every
 * implementation through ServiceLoader and append any non-null list.
 */
package org.eu.hanana.reimu.mc.hnnlib.api;

import java.util.List;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;

import org.jetbrains.annotations.Nullable;

public interface IActionEventRegister {
    @Nullable
    List<HoverEvent.Action> getHoverActions();
    @Nullable
    List<ClickEvent.Action> getClickActions();
}
