// Stand-in for Minecraft's HoverEvent: its action enum with the vanilla actions, their codecs left out.
package net.minecraft.network.chat;

import com.mojang.serialization.MapCodec;

public interface HoverEvent {
    enum Action {
        SHOW_TEXT("show_text", true, null),
        SHOW_ITEM("show_item", true, null),
        SHOW_ENTITY("show_entity", true, null);

        private final String id;
        private final boolean allowFromServer;
        private final MapCodec<? extends HoverEvent> codec;

        Action(String id, boolean allowFromServer, MapCodec<? extends HoverEvent> codec) {
            this.id = id;
            this.allowFromServer = allowFromServer;
            this.codec = codec;
        }
    }
}
