package com.ralvedex.adminpassword.core.platform;

import java.util.UUID;

public interface PlatformAdapter {
    boolean isOp(UUID playerUuid);
    void sendMessage(UUID playerUuid, String message);
    void kickPlayer(UUID playerUuid, String reason);

    // Oyuncunun adını ban listesine ekler ve kickler; ban listesi olmayan platformlarda sadece kickler
    void banPlayer(UUID playerUuid, String reason);
    
    // Velocity'nin diğer sunucularda yetkiyi açması için ufak bir event tetikleyici
    void broadcastVerification(UUID playerUuid); 
}
