// Stand-in for Minecraft's ClickEvent: its action enum with the vanilla actions, their codecs left out.
package net.minecraft.network.chat;

import com.mojang.serialization.MapCodec;

public interface ClickEvent {
    enum Action {
        OPEN_URL("open_url", true, null),
        OPEN_FILE("open_file", false, null),
        RUN_COMMAND("run_command", true, null),
        SUGGEST_COMMAND("suggest_command", true, null),
        CHANGE_PAGE("change_page", true, null),
        COPY_TO_CLIPBOARD("copy_to_clipboard", true, null);

        /**
         * Minecraft's enum exposes these through methods; here none do, so nothing reads them.
         */
        private final String id;
        private final boolean allowFromServer;
        private final MapCodec<? extends ClickEvent> codec;

        Action(String id, boolean allowFromServer, MapCodec<? extends ClickEvent> codec) {
            this.id = id;
            this.allowFromServer = allowFromServer;
            this.codec = codec;
        }
    }
}
