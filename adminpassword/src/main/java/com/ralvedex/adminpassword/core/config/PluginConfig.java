/*
 * Holds the plugin's settings with built-in defaults and overlays the values read from config.yml
 * in the given data folder. The constructor fills the blocked-command list and the messages. load
 * then replaces only the keys present in the file, or writes a default file when none exists.
 * Invalid enum names and non-numeric attempt limits are ignored, so the previous value stays.
 */
package com.ralvedex.adminpassword.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * YAML tabanlı yapılandırmayı okur ve tutar.
 * Platform bağımsız — platform modülleri kendi veri klasörlerini
 * load(Path) üzerinden iletir.
 */
public class PluginConfig {

    /**
     * Chooses what CoreAdminPassword does once the wrong-attempt count reaches max-attempts.
     */
    public enum WrongPasswordAction {
        /** Sadece uyar, kick yapma */
        WARN_ONLY,
        /** Belirli deneme sayısından sonra kickle */
        KICK_AFTER_X,
        /** Belirli deneme sayısından sonra banla (Bukkit only) */
        BAN_AFTER_X
    }

    /**
     * ALL blocks every command of an unverified operator except the auth commands, while LIST
     * blocks only the commands in blockedCommands.
     */
    public enum BlockMode {
        /** Tüm komutları engelle */
        ALL,
        /** Sadece belirtilen komutları engelle */
        LIST
    }

    // ── Alanlar ──────────────────────────────────────────────────────
    private String adminPassword = "degistir123";
    /**
     * Each field starts at a default that load overwrites only when its key is present, so a
     * partial file keeps the rest.
     */
    private WrongPasswordAction wrongPasswordAction = WrongPasswordAction.KICK_AFTER_X;
    private int maxAttempts = 5;
    private BlockMode blockMode = BlockMode.ALL;
    /**
     * Kept lowercase, both in the defaults and after load, because CoreAdminPassword compares it
     * against a lowercased command token.
     */
    private List<String> blockedCommands = new ArrayList<>();
    /**
     * Keys are the names CoreAdminPassword looks up, and texts may carry & colour codes and a
     * {remaining} placeholder.
     */
    private Map<String, String> messages = new LinkedHashMap<>();

    public PluginConfig() {
        // Varsayılan engelli komutlar
        blockedCommands.addAll(Arrays.asList(
            "gamemode", "gm", "op", "deop", "ban", "kick",
            "give", "tp", "teleport", "stop", "reload",
            "whitelist", "difficulty", "time", "weather"
        ));

        // Varsayılan mesajlar
        messages.put("not-verified",    "&cKomut kullanmak için &e/ap <şifre> &ckomutuyla doğrulama yapmalısın.");
        messages.put("not-op",          "&cBu komutu kullanma yetkin yok.");
        messages.put("wrong-password",  "&cYanlış şifre! Kalan deneme: &e{remaining}");
        messages.put("correct-password","&aDoğrulama başarılı. Artık komut kullanabilirsin.");
        messages.put("kicked-too-many", "&cÇok fazla yanlış şifre denemesi.");
        messages.put("already-verified","&aZaten doğrulanmış durumdasın.");
        messages.put("usage",           "&eKullanım: /ap <şifre>");
    }

    /**
     * config.yml dosyasını yükler; dosya yoksa varsayılan dosyayı yazar
     * ve varsayılanları kullanır.
     *
     * @param dataFolder eklentinin veri klasörü
     */
    @SuppressWarnings("unchecked")
    public void load(Path dataFolder) throws IOException {
        // When the file is missing, the default file is written and the in-memory defaults, which
        // match it, stay in force.
        Path configPath = dataFolder.resolve("config.yml");

        if (!Files.exists(configPath)) {
            saveDefault(configPath);
            return;
        }

        Yaml yaml = new Yaml();
        Map<String, Object> data;
        try (InputStream is = Files.newInputStream(configPath)) {
            data = yaml.load(is);
        }

        // An empty file loads as null and leaves all defaults in place.
        if (data == null) return;

        // Şifre
        if (data.containsKey("admin-password"))
            adminPassword = String.valueOf(data.get("admin-password"));

        // Yanlış şifre aksiyonu
        if (data.containsKey("wrong-password-action")) {
            // String.valueOf accepts unquoted values and toUpperCase accepts any case, so
            // kick_after_x selects KICK_AFTER_X. An unknown name throws IllegalArgumentException,
            // which is swallowed, so the previous action is kept.
            try {
                wrongPasswordAction = WrongPasswordAction.valueOf(
                    String.valueOf(data.get("wrong-password-action")).toUpperCase());
            } catch (IllegalArgumentException ignored) {}
        }

        // Maksimum deneme
        if (data.containsKey("max-attempts")) {
            Object val = data.get("max-attempts");
            // Only YAML numbers are taken and intValue truncates them, so 5.9 gives 5, while a
            // quoted "5" is a String and is ignored.
            if (val instanceof Number num) maxAttempts = num.intValue();
        }

        // Engel modu
        if (data.containsKey("block-mode")) {
            try {
                blockMode = BlockMode.valueOf(
                    String.valueOf(data.get("block-mode")).toUpperCase());
            } catch (IllegalArgumentException ignored) {}
        }

        // Engelli komutlar
        if (data.containsKey("blocked-commands") && data.get("blocked-commands") instanceof List<?> list) {
            // A present list replaces the defaults entirely rather than adding to them, and each
            // entry is lowercased.
            blockedCommands.clear();
            for (Object item : list) blockedCommands.add(String.valueOf(item).toLowerCase());
        }

        // Mesajlar
        if (data.containsKey("messages") && data.get("messages") instanceof Map<?, ?> msgMap) {
            // Messages merge instead: listed keys override the defaults, missing keys keep theirs,
            // and non-string values are stored through String.valueOf.
            for (Map.Entry<?, ?> entry : msgMap.entrySet()) {
                messages.put(String.valueOf(entry.getKey()),
                             String.valueOf(entry.getValue()));
            }
        }
    }

    private void saveDefault(Path configPath) throws IOException {
        // Creates the data folder first, since writeString fails when the parent directory is
        // missing.
        Files.createDirectories(configPath.getParent());
        String defaultConfig = """
            # ═══════════════════════════════════════════════════════════
            # AdminPassword — Yapılandırma Dosyası
            # ═══════════════════════════════════════════════════════════

            # Admin şifresi (düz metin)
            # İlk kurulumda mutlaka değiştirin!
            admin-password: "degistir123"

            # Yanlış şifre girilince ne olsun?
            #   WARN_ONLY    → Sadece uyar, kick/ban yapmaz
            #   KICK_AFTER_X → max-attempts kadar denemeden sonra kick
            #   BAN_AFTER_X  → max-attempts kadar denemeden sonra ban (sadece Bukkit)
            wrong-password-action: KICK_AFTER_X

            # Maksimum yanlış deneme sayısı (KICK_AFTER_X veya BAN_AFTER_X için)
            max-attempts: 5

            # Doğrulanmamış OP'lar için komut engelleme modu:
            #   ALL  → Tüm komutları engelle (önerilen)
            #   LIST → Sadece blocked-commands listesindeki komutları engelle
            block-mode: ALL

            # Sadece block-mode: LIST ise kullanılır
            blocked-commands:
              - gamemode
              - gm
              - op
              - deop
              - ban
              - kick
              - give
              - tp
              - teleport
              - stop
              - reload
              - whitelist
              - difficulty
              - time
              - weather

            # Mesajlar (& renk kodları desteklenir)
            messages:
              not-verified: "&cKomut kullanmak için &e/ap <şifre> &ckomutuyla doğrulama yapmalısın."
              not-op: "&cBu komutu kullanma yetkin yok."
              wrong-password: "&cYanlış şifre! Kalan deneme: &e{remaining}"
              correct-password: "&aDoğrulama başarılı. Artık komut kullanabilirsin."
              kicked-too-many: "&cÇok fazla yanlış şifre denemesi."
              already-verified: "&aZaten doğrulanmış durumdasın."
              usage: "&eKullanım: /ap <şifre>"
            """;
        // Writes as UTF-8 so the non-ASCII characters in the messages survive, and the text
        // matches the constructor defaults.
        Files.writeString(configPath, defaultConfig, StandardCharsets.UTF_8);
    }

    // ── Erişimciler ────────────────────────────────────────────────
    public String getAdminPassword()           { return adminPassword; }
    public WrongPasswordAction getWrongPasswordAction() { return wrongPasswordAction; }
    public int getMaxAttempts()                { return maxAttempts; }
    public BlockMode getBlockMode()            { return blockMode; }
    /**
     * Returns an unmodifiable view, so callers cannot change the list, but they still see the
     * contents written by a later load.
     */
    public List<String> getBlockedCommands()   { return Collections.unmodifiableList(blockedCommands); }

    public String getMessage(String key) {
        // Unknown keys return a visible text naming the key instead of null, so the replace calls
        // in CoreAdminPassword never run on null.
        return messages.getOrDefault(key, "&cMesaj bulunamadı: " + key);
    }
}
