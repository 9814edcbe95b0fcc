/*
 * Checks that ActionEventUtil adds one new enum constant per id, named as the id in upper case and
 * numbered after every constant the enum already had.
 */
package org.eu.hanana.reimu.mc.hnnlib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;

import org.junit.jupiter.api.Test;

class ActionEventUtilTest {
    @Test
    void makesOneActionPerIdWithAnOrdinalBeyondEveryOther() {
        HoverEvent.Action first = ActionEventUtil.createOrGetHoverEventAction("first_test", new MapCodec<HoverEvent>());
        // Asking again for first_test, even with a new codec, gives back the same constant.
        assertSame(first, ActionEventUtil.createOrGetHoverEventAction("first_test", new MapCodec<HoverEvent>()));
        HoverEvent.Action second = ActionEventUtil.createOrGetHoverEventAction("second_test", new MapCodec<HoverEvent>());
        ClickEvent.Action click = ActionEventUtil.createOrGetClickEventAction("click_test", new MapCodec<ClickEvent>());

        assertEquals(List.of("FIRST_TEST", "SECOND_TEST", "CLICK_TEST"), List.of(first.name(), second.name(), click.name()));
        // 3 vanilla hover actions (0 to 2), 6 vanilla click actions (0 to 5)
        assertEquals(List.of(3, 4, 6), List.of(first.ordinal(), second.ordinal(), click.ordinal()));
    }
}
