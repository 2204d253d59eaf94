/*
 * Opens PeopleDetailInfoActivity for one user when their avatar is tapped; ReplyForHelpAdapter
 * attaches it only in forward mode. The intent carries the tapped user's pop id as "oppPopId" and
 * the current customer's pop id, from BaseApp.requireCustomer, as "popId". The activity is started
 * from the adapter's Context.
 */
package com.selvoto.android.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class OpenProfileListener implements View.OnClickListener {
   final ReplyForHelpAdapter adapter;
   private final ConsumerUseraccount user;

   OpenProfileListener(ReplyForHelpAdapter adapter, ConsumerUseraccount user) {
      this.adapter = adapter;
      this.user = user;
   }

   public final void onClick(View view) {
      try {
         Intent intent = new Intent(this.adapter.context,
               PeopleDetailInfoActivity.class);
         intent.putExtra("oppPopId", this.user.getPopId());
         intent.putExtra("popId",
               BaseApp.requireCustomer().getPopId());
         // Any exception is logged, and a failed tap does nothing further.
         this.adapter.context.startActivity(intent);
      } catch (Exception e) {
         Log.w("OpenProfileListener", "Could not open profile", e);
      }
   }
}
