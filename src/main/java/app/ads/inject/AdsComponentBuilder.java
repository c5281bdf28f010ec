package app.ads.inject;

import com.google.android.gms.internal.ads.zzcmk;
import com.google.android.gms.internal.ads.zzcts;
import com.google.android.gms.internal.ads.zzcvb;
import com.google.android.gms.internal.ads.zzcvp;
import com.google.android.gms.internal.ads.zzcvt;
import com.google.android.gms.internal.ads.zzdbh;
import com.google.android.gms.internal.ads.zzdeq;
import com.google.android.gms.internal.ads.zzder;
import com.google.android.gms.internal.ads.zzdqa;
import com.google.android.gms.internal.ads.zzedp;
import com.google.android.gms.internal.ads.zzepr;
import com.google.android.gms.internal.ads.zzeqp;
import com.google.android.gms.internal.ads.zzete;
import com.google.android.gms.internal.ads.zzeui;
import com.google.android.gms.internal.ads.zzeum;
import com.google.android.gms.internal.ads.zzgdw;

/**
 * Collects the modules for an AdsComponent through setters that each return this, so calls can be
 * chained before zzf builds it.
 */
public final class AdsComponentBuilder implements zzdeq {
    public zzdbh core;
    public final zzcmk host;
    public zzcvt renderer;
    public zzepr feature;
    public zzedp session;
    public zzete store;
    public zzeqp tracker;

    /**
     * Only host is fixed here; every other field can be set or replaced any number of times before
     * zzf, and the last value set wins.
     */
    public AdsComponentBuilder(zzcmk host) {
        this.host = host;
    }

    /**
     * zzg, zzh and zzi return this as zzcvp, while zzb, zzc and zzd return it as zzdeq.
     */
    @Override
    public final zzcvp zzg(zzepr feature) {
        this.feature = feature;
        return this;
    }

    @Override
    public final zzcvp zzh(zzeqp tracker) {
        this.tracker = tracker;
        return this;
    }

    @Override
    public final zzcvp zzi(zzete store) {
        this.store = store;
        return this;
    }

    @Override
    public final zzdeq zzb(zzedp session) {
        this.session = session;
        return this;
    }

    @Override
    public final zzdeq zzc(zzcvt renderer) {
        this.renderer = renderer;
        return this;
    }

    @Override
    public final zzdeq zzd(zzdbh core) {
        this.core = core;
        return this;
    }

    // Checks that the required modules were set, then builds the component.
    @Override
    public final zzder zzf() {
        // Only core, renderer and session go through zzgdw.zzc; store, tracker and feature reach
        // AdsComponent as null when never set.
        zzgdw.zzc(this.core, zzdbh.class);
        zzgdw.zzc(this.renderer, zzcvt.class);
        zzgdw.zzc(this.session, zzedp.class);
        // zzcts, zzeui, zzcvb, zzdqa and zzeum are new on each zzf call, while the stored modules
        // are shared by every component this builder makes.
        return new AdsComponent(this.host, new zzcts(),
                new zzeui(),
                new zzcvb(),
                new zzdqa(),
                this.core,
                this.renderer,
                new zzeum(),
                this.session,
                this.store,
                this.tracker,
                this.feature);
    }
}
