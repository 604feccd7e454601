/*
 * Adapts the two a_3 callbacks to EarnGifts: a result object goes to onKiipAchievement, and an
 * exception goes to onKiipError.
 */
package com.renlato.android.junowallet.EarnGifts;

class EarnGiftsRequestListener implements a.a.b.a_2.a_3
{
    final EarnGifts owner;
    EarnGiftsRequestListener(EarnGifts earnGifts)
    {
        owner = earnGifts;
    }

    @Override
    public void a(a.a.b.a_2 client, a.a.b.f result)
    {
        owner.onKiipAchievement(result);
    }

    @Override
    public void a(a.a.b.a_2 client, Exception e)
    {
        owner.onKiipError(e);
    }
}
