/*
 * Posts event 117 through TbEvent with the registry's player IDs under "release_player_ids". The
 * IDs are copied into a new list first, so later registry changes leave the posted list as it was.
 */
package com.baidu.nani.home.contract;

import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.foundation.event.plugin.PlayerRegistrar;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayerReleaseHelper {
    
    public static void releaseAllPlayers() {
        List<String> playerIds = new ArrayList<String>(PlayerRegistrar.PlayerIdRegistry.getInstance().getPlayerIds());
        Envelope envelope = Envelope.obtain(117);
        envelope.writeObject("release_player_ids", playerIds);
        TbEvent.post(envelope);
    }
}
