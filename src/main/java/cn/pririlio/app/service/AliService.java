package cn.pririlio.app.service;

import android.content.Context;
import android.util.Log;

import cn.pririlio.app.entity.BaseEntity;
import cn.pririlio.app.entity.FPEntity;
import cn.pririlio.app.http.HttpCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Company lookup for invoice titles: matches a typed company name to registered companies and
 * their tax numbers.
 */
public class AliService extends BasicService {

    public AliService(Context context) {
        super(context);
    }

    /**
     * 发票抬头匹配公司
     */
    public void doPiPeiCompany(String companyName, final HttpCallback<FPEntity> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The name travels inside the Base64 JSON of the request, so it needs no URL encoding.
        params.put("company_name", companyName);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.invoice/matchCompany";
        Log.i("devlog", url + "  发票抬头匹配公司 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<FPEntity>>() {
        }.getType());
    }
}
