/*
 * Reports a single hover action and a single click action, each fetched from Actions, to the
 * library's registration interface.
 */
package org.eu.hanana.reimu.chatimage.core;

import java.util.List;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;

import org.eu.hanana.reimu.mc.hnnlib.api.IActionEventRegister;
import org.jetbrains.annotations.Nullable;

public class ActionEventRegisterImpl implements IActionEventRegister {
    @Override
    @Nullable
    public List<HoverEvent.Action> getHoverActions() {
        // List.of rejects null, so a null from Actions throws here.
        return List.of(Actions.getShowImage());
    }

    @Override
    @Nullable
    public List<ClickEvent.Action> getClickActions() {
        return List.of(Actions.getViewImage());
    }
}
