/*
 * Defines a hover action and a click action that each carry one URL string, and gets both from
 * ActionEventUtil under the ids show_image and view_image, with codecs that map that one url field
 * to and from the record.
 */
package org.eu.hanana.reimu.chatimage.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;

import org.eu.hanana.reimu.mc.hnnlib.util.ActionEventUtil;

public class Actions {
    public static HoverEvent.Action getShowImage() {
        // ActionEventUtil gives back the existing action when the id was seen before, as its own
        // test checks, so calling this getter repeatedly yields a single action.
        return ActionEventUtil.createOrGetHoverEventAction("show_image", ShowImage.CODEC);
    }

    public static ClickEvent.Action getViewImage() {
        return ActionEventUtil.createOrGetClickEventAction("view_image", ViewImage.CODEC);
    }

    /** Hovering shows the image at url. */
    public record ShowImage(String url) implements HoverEvent {
        public static final MapCodec<ShowImage> CODEC = Codec.STRING.fieldOf("url").xmap(ShowImage::new, ShowImage::url);
    }

    /** Clicking opens the image at url. */
    public record ViewImage(String url) implements ClickEvent {
        public static final MapCodec<ViewImage> CODEC = Codec.STRING.fieldOf("url").xmap(ViewImage::new, ViewImage::url);
    }
}
