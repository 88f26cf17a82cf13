/*
 * Two-step area picker that first lists provinces and, when one is tapped, replaces the list with
 * that province's cities. Tapping a city returns both the province and the city ids and names with
 * RESULT_OK. mList always matches the rows shown, so the click position indexes the tapped area.
 * The province choice is held in fields until a city is chosen.
 */
package com.weldanix.app.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.app.App;
import com.weldanix.app.R;
import com.weldanix.app.SwipeBackActivity;
import com.weldanix.app.db.Area;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;

import java.util.List;

public class AreaSelectActivity extends SwipeBackActivity{

	
	private ListView mAreaLv;
	private AreaAdapter mAdapter;
	private List<Area> mList;
	
	//省份
	private int provinceId;
	private String provinceName;
	
	//第二级别
	private int cityId;
	private String cityName;
	
	
	public static final int RESULT_CODE = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_activity);
		mAreaLv = (ListView)findViewById(R.id.areaLv);
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, findViewById(R.id.global_view));
		loadData();
		FontUtils.setTextFont(this,(TextView) findViewById(R.id.tvTitle));
	}


	private void loadData() {
		mList = App.getIns().mAreaDao.queryProvinces();
		mAdapter = new AreaAdapter(this);
		mAdapter.addAreas(mList);
		mAreaLv.setAdapter(mAdapter);
		
		mAreaLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Area area = mList.get(position);
				// A pid of 0 marks a province and any other pid marks a city, so one listener
				// handles both levels.
				if(area.getPid() == 0){
					provinceId = area.getId();
					provinceName = area.getName();
					loadCityData();
				}else{
					cityId = area.getId();
					cityName = area.getName();
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					// The result extras are keyed provinceId, provinceName, cityId and cityName.
					bundle.putInt("provinceId", provinceId);
					bundle.putString("provinceName", provinceName);
					bundle.putInt("cityId", cityId);
					bundle.putString("cityName", cityName);
					data.putExtras(bundle);
					setResult(RESULT_OK,data);
					finish();
				}
			}
		});
		
		
	}


	private void loadCityData() {
		// mList is replaced along with the adapter contents, so later click positions index into
		// the cities rather than the provinces.
		mList = App.getIns().mAreaDao.queryCitiesByPid(provinceId);
		mAdapter.removeLists();
		mAdapter.addAreas(mList);
		mAdapter.notifyDataSetChanged();
	}

}
