/*
 * Test implementation of the action-event registration interface: each getter only logs and
 * supplies no actions.
 */
package org.eu.hanana.reimu.mc.hnnlib.test;

import java.util.List;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;

import org.eu.hanana.reimu.mc.hnnlib.HananaLib;
import org.eu.hanana.reimu.mc.hnnlib.api.IActionEventRegister;
import org.jetbrains.annotations.Nullable;

public class TestActionEventRegisterImpl implements IActionEventRegister {
    @Override
    public @Nullable List<HoverEvent.Action> getHoverActions() {
        HananaLib.LOGGER.info("Registering Hover Events");
        // Null, which the @Nullable return permits, means no hover actions are added; the click
        // getter does the same.
        return null;
    }

    @Override
    public @Nullable List<ClickEvent.Action> getClickActions() {
        HananaLib.LOGGER.info("Registering Click Events");
        return null;
    }
}
