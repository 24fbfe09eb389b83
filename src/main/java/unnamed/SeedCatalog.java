/*
 * Builds, once at class load, the fixed list of seed ItemRecords that the rest of the program
 * reads through seeds. The static block fills one list in four groups: web film pages, series
 * pages, platforms, and free or legal entries. Most entries go through webSeed or platformSeed,
 * which keep the shared defaults in one place: SEED kind, UNTESTED status, and a trailing null and
 * 0L. One platform entry is built directly. The list is wrapped only after every entry is added.
 */
package unnamed;

/**
 * Varsayılan içerik listesi: web film ve dizi siteleri, resmî platformlar ve
 * ücretsiz/yasal kaynaklar.
 */
public abstract class SeedCatalog {

    /**
     * Assigned once, at the end of the static block, so it only ever refers to the fully filled
     * list. Its iteration order is insertion order, and each record also carries its own order
     * number.
     */
    public static final SourceList seeds;

    static {
        SourceList s = CollectionUtils.newList();

        // Order numbers start at 10 in each category group and rise in steps of 10.
        SourceCategory wf = SourceCategory.WEB_FILM;
        s.add(webSeed("seed-web-hdfilmcehennemi", wf, 10,
                "HDFilmCehennemi",
                "Kullanıcı tarafından eklenen film sitesi. Yayın ve lisans durumu doğrulanmadı.",
                "https://www.hdfilmcehennemi.nl", "Film"));
        s.add(webSeed("seed-web-filmmakinesi", wf, 20,
                "FilmMakinesi",
                "Kullanıcı tarafından eklenen film sitesi. Yayın ve lisans durumu doğrulanmadı.",
                "https://filmmakinesi.to/", "Film"));
        s.add(webSeed("seed-web-fullhdfilmizlesene", wf, 30,
                "FullHD Film İzlesene",
                "Kullanıcı tarafından eklenen film sitesi. Yayın ve lisans durumu doğrulanmadı.",
                "https://www.fullhdfilmizlesene.now/", "Film"));
        s.add(webSeed("seed-web-jetfilmizle", wf, 40,
                "JetFilmİzle",
                "Kullanıcı tarafından eklenen film sitesi. Yayın ve lisans durumu doğrulanmadı.",
                "https://jetfilmizle.app/", "Film"));

        SourceCategory wd = SourceCategory.SERIES;
        s.add(webSeed("seed-dizi-trdiziizle", wd, 10,
                "TRDiziİzle",
                "Kullanıcı tarafından eklenen dizi sitesi. Yayın ve lisans durumu doğrulanmadı.",
                "https://www.trdiziizle.tv/tr2/", "Dizi"));
        s.add(webSeed("seed-dizi-ddizi", wd, 20,
                "DDizi",
                "Kullanıcı tarafından eklenen dizi sitesi. Yayın ve lisans durumu doğrulanmadı.",
                "https://www.ddizi.tel/", "Dizi"));
        s.add(webSeed("seed-dizi-dizipal", wd, 30,
                "Dizipal",
                "Kullanıcı tarafından eklenen dizi sitesi. Yayın ve lisans durumu doğrulanmadı.",
                "https://dizipal.rest/", "Dizi"));
        s.add(webSeed("seed-dizi-dizipal-alt", wd, 40,
                "Dizipal (alternatif adres)",
                "Kullanıcı tarafından eklenen dizi sitesi. Yayın ve lisans durumu doğrulanmadı.",
                "https://dizipal1595.com/", "Dizi"));

        SourceCategory ab = SourceCategory.PLATFORM;
        // 512 sets none of the bits 0x80, 0x100 or 0x400. The package name is therefore kept,
        // verification is SUBSCRIPTION, and the fourth boolean is true.
        s.add(platformSeed("seed-platform-netflix", ab, 10,
                "Netflix",
                "Resmî Netflix uygulaması (kuruluysa) ya da netflix.com üzerinden, kendi aboneliğinizle.",
                "https://www.netflix.com/tr/", "Film ve dizi",
                "com.netflix.ninja", 512));
        // 1920 is 0x780, which contains 0x80, 0x100 and 0x400. The result is no package name,
        // UNVERIFIED, and the fourth boolean false.
        s.add(platformSeed("seed-platform-max", ab, 20,
                "BluTV / Max",
                "HBO Max Türkiye; resmî sayfa başlığına göre BluTV içerikleri de burada. Kendi aboneliğinizle.",
                "https://www.hbomax.com/tr/tr", "Film ve dizi", null, 1920));
        // 896 is 0x380: 0x80 and 0x100 are set but 0x400 is not. The entry is UNVERIFIED, while
        // the fourth boolean stays true.
        s.add(platformSeed("seed-platform-tabii", ab, 30,
                "tabii",
                "TRT’nin dijital yayın platformu (trtizle.com adresi tabii’ye yönlenir).",
                "https://www.tabii.com/", "Film, dizi ve canlı yayın", null,
                896));
        // 1536 is 0x600, so only 0x400 of the tested bits is set. The package name is kept with
        // SUBSCRIPTION verification, and the fourth boolean is false.
        s.add(platformSeed("seed-platform-prime", ab, 40,
                "Amazon Prime Video",
                "Resmî uygulama (kuruluysa) ya da primevideo.com üzerinden, kendi aboneliğinizle.",
                "https://www.primevideo.com/", "Film ve dizi",
                "com.amazon.amazonvideo.livingroom", 1536));
        s.add(platformSeed("seed-platform-disney", ab, 50,
                "Disney+",
                "Resmî uygulama (kuruluysa) ya da disneyplus.com üzerinden, kendi aboneliğinizle.",
                "https://www.disneyplus.com/tr-tr", "Film ve dizi",
                "com.disney.disneyplus", 1536));

        // yt is the same PLATFORM category as ab, so order numbers 60 to 100 continue the platform
        // sequence after 50.
        SourceCategory yt = SourceCategory.PLATFORM;
        // Built without platformSeed because it needs MIXED verification and WITH_ADS, which
        // platformSeed cannot produce. Its booleans match a platformSeed call with 0x400 clear,
        // and its package name is kept.
        s.add(new ItemRecord("seed-platform-youtube", yt,
                "YouTube",
                "Resmî YouTube TV uygulaması (kuruluysa) ya da youtube.com üzerinden.",
                "https://www.youtube.com/", null, "com.google.android.youtube.tv",
                SourceOrigin.OFFICIAL_APP, TestStatus.UNTESTED,
                VerificationState.MIXED, AdPolicy.WITH_ADS,
                "Video",
                true, false, true, true, false, 60,
                SeedKind.SEED, null, 0L));
        s.add(platformSeed("seed-platform-exxen", yt, 70,
                "Exxen",
                "Resmî web adresi üzerinden açılır; resmî TV uygulaması kuruluysa paket adı eklenebilir.",
                "https://www.exxen.com/", "Film ve dizi", null, 1920));
        s.add(platformSeed("seed-platform-gain", yt, 80,
                "GAİN",
                "Resmî web adresi üzerinden açılır; resmî TV uygulaması kuruluysa paket adı eklenebilir.",
                "https://www.gain.tv/", "Film ve dizi", null, 1920));
        // 1664 is 0x680: 0x80 and 0x400 are set but 0x100 is not. Verification therefore stays
        // SUBSCRIPTION, with no package name and the fourth boolean false.
        s.add(platformSeed("seed-platform-mubi", yt, 90,
                "MUBI",
                "Seçkin sinema platformu; resmî web adresi üzerinden, kendi aboneliğinizle.",
                "https://mubi.com/tr", "Film", null, 1664));
        s.add(platformSeed("seed-platform-tod", yt, 100,
                "TOD",
                "Resmî web adresi üzerinden, kendi aboneliğinizle.",
                "https://www.todtv.com.tr/", "Spor, film ve dizi", null, 1664));

        SourceCategory fr = SourceCategory.FREE_LEGAL;
        // Every free entry passes 1920, so each is UNVERIFIED with no package name. This one
        // reuses the PLATFORM entry's address under a different id and category.
        s.add(platformSeed("seed-free-tabii", fr, 10,
                "tabii (ücretsiz içerikler)",
                "TRT’nin resmî platformu. Hangi içeriklerin ücretsiz/reklamlı olduğu henüz doğrulanmadı.",
                "https://www.tabii.com/", "Film, dizi ve canlı yayın", null, 1920));
        s.add(platformSeed("seed-free-puhutv", fr, 20,
                "puhutv",
                "Resmî web sitesi erişilebilir (2026-11-13). Ücretsiz/reklamlı kapsamı henüz doğrulanmadı.",
                "https://puhutv.com/", "Dizi ve canlı yayın", null, 1920));
        s.add(platformSeed("seed-free-youtube-filmler", fr, 30,
                "YouTube Filmler ve Diziler",
                "YouTube’un resmî film ve dizi bölümü. Ücretsiz ile ücretli içerik karışıktır; Türkiye’deki ücretsiz kapsamı doğrulanmadı.",
                "https://www.youtube.com/feed/storefront", "Film ve dizi", null, 1920));

        seeds = CollectionUtils.unmodifiableList(s);
    }

    /** Düz web sayfası tohumu. */
    public static ItemRecord webSeed(final String id, final SourceCategory cat,
                              final int order, final String title,
                              final String body, final String url,
                              final String label) {
        // Web seeds always get WEBVIEW origin, UNVERIFIED, UNKNOWN ad policy and no package name.
        // Their first two booleans are the reverse of platform seeds, and their fourth is always
        // false.
        return new ItemRecord(id, cat, title, body, url, null, null,
                SourceOrigin.WEBVIEW, TestStatus.UNTESTED,
                VerificationState.UNVERIFIED, AdPolicy.UNKNOWN,
                label, false, true, true, false, false, order,
                SeedKind.SEED, null, 0L);
    }

    /** Resmî uygulama tohumu. {@code flags} içinde 0x80 paket adını düşürür,
     *  0x100 doğrulamayı UNVERIFIED yapar, 0x400 ilgili bayrağı kapatır. */
    public static ItemRecord platformSeed(final String id, final SourceCategory cat,
                                   final int order, final String title,
                                   final String body, final String url,
                                   final String label, final String pkg,
                                   final int flags) {
        // A null pkg stays null either way, so for such entries only 0x100 and 0x400 change the
        // result.
        final String packageName = (flags & 0x80) != 0 ? null : pkg;
        final VerificationState verification =
                (flags & 0x100) != 0
                        ? VerificationState.UNVERIFIED
                        : VerificationState.SUBSCRIPTION;
        // The bit is inverted: the fourth boolean is true when 0x400 is clear and false when it is
        // set.
        final boolean adult = (flags & 0x400) == 0;
        return new ItemRecord(id, cat, title, body, url, null, packageName,
                SourceOrigin.OFFICIAL_APP, TestStatus.UNTESTED,
                verification, AdPolicy.UNKNOWN, label,
                true, false, true, adult, false, order,
                SeedKind.SEED, null, 0L);
    }
}
