package app.crop;

import app.adapter.MosaicAdapter;

public class MosaicAdCallback
        extends c.e.b.a.a.k
{
    public final MosaicAdapter.MosaicItem item;
    public final MosaicFragment fragment;

    public MosaicAdCallback(final MosaicFragment fragment, final MosaicAdapter.MosaicItem item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void a()
    {
        fragment.applyMosaicItem(item);
        fragment.loadInterstitialAd();
    }

    @Override
    public void b(final c.e.b.a.a.a_2 adError)
    {
        fragment.loadInterstitialAd();
        fragment.applyMosaicItem(item);
    }
    @Override
    public void c()
    {
        fragment.interstitialAd = null;
    }
}
