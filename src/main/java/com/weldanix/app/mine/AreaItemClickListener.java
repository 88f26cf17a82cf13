/*
 * Handles a tap on a row of AreaSelectActivity's area list. The row is read from activity.areas at
 * the tapped position. A top-level row (pid 0) stores its id and name on the activity and then
 * loads its children. A child row returns those stored values together with the child's own id and
 * name as the activity's OK result, so the two taps must come in that order.
 */
package com.weldanix.app.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weldanix.app.db.Area;

/**
 * 查询地区
 */
final class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final AreaSelectActivity activity;

    AreaItemClickListener(AreaSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // pid为0是省份，加载其下城市；否则返回所选城市
        Area item = (Area) activity.areas.get(position);
        if (item.pid.intValue() == 0) {
            // Kept on the activity so that the later child tap can report them as provinceId and
            // provinceName.
            activity.parentId = item.id;
            activity.title = item.name;
            AreaSelectActivity.loadChildAreas(activity);
        } else {
            // level and searchText are reused here to hold the chosen child's id and name for the
            // result.
            activity.level = item.id;
            activity.searchText = item.name;

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("provinceId", activity.parentId);
            bundle.putString("provinceName", activity.title);
            bundle.putInt("cityId", activity.level);
            bundle.putString("cityName", activity.searchText);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
