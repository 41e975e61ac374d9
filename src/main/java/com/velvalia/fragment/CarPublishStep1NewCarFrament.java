/*
 * Runs the first step of publishing a vehicle. The user picks a plate prefix and types the rest of
 * the plate, which is checked against the server when it is 5 or 6 characters long. The user then
 * chooses vehicle type, length, body style, purchase year and month, and a province, city and
 * county cascade, enters a load weight, and attaches photos. Photo state is shared through the
 * static Bimp fields: drr holds chosen paths, bmp holds decoded bitmaps and max counts decoded
 * paths. GridAdapter.loading fills bmp from drr, and the publish button turns drr into file parts.
 * On a successful save the parsed Cars goes into CarSourcePublish.step1Car and the pager moves on.
 */
package com.velvalia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Cars;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.photo.Bimp;
import com.velvalia.photo.DecideImageActivity;
import com.velvalia.photo.FileUtils;
import com.velvalia.ui.CarSourcePublish;
import com.velvalia.ui.R;
import com.velvalia.ui.SelectAlbumActivity;
import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.AreaOpe.AreaBean;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getViewPager(), used after a successful save, is not declared here and comes from the base
 * fragment. The view lifecycle order matters: onCreateView sets netImpl, then onViewCreated runs
 * initView before initData, because initData binds adapters to the spinners that initView looks
 * up.
 */
public class CarPublishStep1NewCarFrament extends CarPublishBaseFragment {
    /**
     * shengjianchengSp holds the plate prefix that is prepended to carnoEt's text. carShengSp,
     * carShiSp and carXianSp form the province, city and county cascade.
     */
    private Spinner shengjianchengSp,carTypeSp,carLengthSp,carOutsiseSp,carByYearSp,carByMonthSp,carShengSp,carShiSp,carXianSp;
    private ArrayAdapter<String> shengjianchengAdapter,carTypeAdapter,carLengthAdapter,carOutsideAdapter,carByYearAdapter,carByMonthAdapter;
    private ArrayAdapter<AreaBean> carShengAdapter,carShiAdapter,carXianAdapter;
    private EditText carnoEt,carzaizhongEt,carBankEt,carShibieEt;
    /**
     * Each map goes from a server code to a display label. Its insertion order is the order the
     * spinner shows. On publish, the selected label is looked up again to recover its code.
     */
    private LinkedHashMap<String, String> cheyuanTypeListdata, carTypeList,outSideList,carLength;
    private List<String> carByYearListData,carByMonthListData;
    /**
     * Each list mirrors the adapter on its spinner, so a spinner's selected position indexes
     * straight into it. xianList becomes an empty list, not null, when a city has no counties.
     */
    private List<AreaBean> shengList,shiList,xianList;
    private TextView carnoErrorTv;
    private String picPath,picPath2,picPath3,picPath4;
    /**
     * Set on publish to the county code when counties exist, otherwise to the city code. It is
     * then sent as "address".
     */
    private String carAreacity;
    private Bitmap picBitmap;
    private ImageView img;
    /**
     * Area details for AppContext.currentLocationCode, keyed "sheng", "shi" and "xian". They are
     * used only to preselect the cascade spinners.
     */
    private HashMap<String,AreaBean> from;
    HttpUtils http = new HttpUtils();
    NetImpl netImpl ;
    /**
     * Appended to AppContext.hostUrl to form the save endpoint that uploadMethod posts to.
     */
    String url = "//CarSourceManagerAction.do";
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched here, before onViewCreated installs the plate watcher that calls
        // netImpl.requestUrl.
        netImpl = NetImpl.getInstance();
        return inflater.inflate(R.layout.fragment_carsource_publish_step1new_back,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initData, which sets adapters and listeners on the views found here.
        initView(view);
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 2 is handled. Every other result goes straight to
        // super.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 2:
                    if (picBitmap != null) {
                        picBitmap.recycle();
                    }
                    break;
                default:
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts params to uploadHost asynchronously and reacts to the JSON "resultcode". "1" means
     * success. "-2", "-3" and "-1" each show their own message. Any other code shows nothing.
     * onStart and onLoading are empty, so there is no progress display.
     */
    public void uploadMethod(RequestParams params, String uploadHost){
        http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(responseInfo.result);
                            // A reply without "resultcode", or one that is not JSON, throws
                            // JSONException. That exception is only printed in the catch below, so
                            // the user sees no toast.
                            String  resultcode = jsonObj.getString("resultcode");
                            System.out.println("add car result: "+ responseInfo.result);
                            if(resultcode.equals("1")){
                                Toast.makeText(getActivity(), "新增车辆成功", Toast.LENGTH_SHORT).show();
                                // The pager moves to page index 2 before the reply is parsed as a
                                // Cars. If JsonParser.parserCar returns null,
                                // CarSourcePublish.step1Car keeps whatever value it had before.
                                getViewPager().setCurrentItem(2);
                                Cars mCars = new Cars();
                                mCars = JsonParser.parserCar(responseInfo.result);
                                if(mCars!=null){
                                    CarSourcePublish.step1Car = mCars;
                                }

                            }
                            else if(resultcode.equals("-2")){
                                Toast.makeText(getActivity(), "用户不存在", Toast.LENGTH_SHORT).show();
                            }
                            else if(resultcode.equals("-3")){
                                Toast.makeText(getActivity(), "违规会员无法操作", Toast.LENGTH_SHORT).show();
                            }
                            else if(resultcode.equals("-1")){
                                Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Covers transport-level failures. A reply that arrives but carries a
                        // non-success code is handled in onSuccess instead.
                        Toast.makeText(getActivity(), "新增车辆失败", Toast.LENGTH_SHORT).show();
                    }
                });


    }


    /**
     * Looks up every input and attaches three things: the live plate check, the photo grid with
     * its click routing, and the publish button that builds and sends the save request.
     */
    private void initView(View view) {
        shengjianchengSp = (Spinner) view.findViewById(R.id.shengjianchengSp);
        carnoErrorTv = (TextView) view.findViewById(R.id.carnoErrorTv);
        carTypeSp = (Spinner) view.findViewById(R.id.carTypeSp);
        carLengthSp = (Spinner) view.findViewById(R.id.carLengthSp);
        carOutsiseSp = (Spinner) view.findViewById(R.id.carOutsiseSp);
        carByYearSp = (Spinner) view.findViewById(R.id.carByYearSp);
        carByMonthSp = (Spinner) view.findViewById(R.id.carByMonthSp);
        carShengSp = (Spinner) view.findViewById(R.id.carShengSp);
        carShiSp = (Spinner) view.findViewById(R.id.carShiSp);
        carXianSp = (Spinner) view.findViewById(R.id.carXianSp);

        carnoEt = (EditText) view.findViewById(R.id.carnoEt);
        carBankEt = (EditText) view.findViewById(R.id.carBankEt);
        carzaizhongEt = (EditText) view.findViewById(R.id.carzaizhongEt);
        carShibieEt = (EditText) view.findViewById(R.id.carShibieEt);

        carnoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {
                // Only the typed part is length-checked; the prefix from shengjianchengSp is
                // excluded. For example, typing "A1234" (5 characters) sends prefix plus "A1234"
                // to checkCarno. Typing "A12" shows the format error at once, without any request.
                if(text.length() >= 5 && text.length() <=6){
                    try {
                        // The prefix and the typed text are joined and URL-encoded as GBK before
                        // going into the query string. The encoding exception is caught further
                        // down and only printed.
                        netImpl.requestUrl(AppContext.hostUrl + "CarManagerAction.do?method=checkCarno&carno=" + URLEncoder.encode(shengjianchengSp.getSelectedItem().toString()+ text.toString(), "gbk") ,new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject jsonObj;
                                try {
                                    jsonObj = new JSONObject(responseInfo.result);
                                    int resultcode = jsonObj.getInt("resultcode");
                                    // A resultcode of 1 means the plate is already registered, so
                                    // the error text is shown. Any other value hides the error
                                    // view.
                                    if (resultcode==1) {
                                        System.out.println("存在");
                                        carnoErrorTv.setVisibility(View.VISIBLE);
                                        carnoErrorTv.setText("车牌已存在");
                                    } else {
                                        carnoErrorTv.setVisibility(View.GONE);
                                        System.out.println("不存在");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed check leaves carnoErrorTv in whatever state it was in
                            // before.
                            @Override
                            public void onFailure(HttpException error, String msg) {
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    carnoErrorTv.setVisibility(View.VISIBLE);
                    carnoErrorTv.setText("请输入正确车牌号");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        noScrollgridview = (GridView) view.findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(getActivity());
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCount adds one trailing cell, so position equal to Bimp.bmp.size() is the
                // add-photo cell, which opens the album picker. Any other position opens
                // DecideImageActivity with that photo's index as "ID".
                if (position == Bimp.bmp.size()) {
                    Intent intent = new Intent(getActivity(),SelectAlbumActivity.class);
                    getActivity().startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), DecideImageActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
       // Turns the form into a saveCar request. Spinner labels are mapped back to codes, the area
       // code and purchase date are derived, photos are attached from Bimp.drr, and everything is
       // handed to uploadMethod.
       view.findViewById(R.id.carPublishBtn).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               //获取车型
               String carType = null,carLengthstr = null,outsise = null,buyDate,carno;

               // Scans for the entry whose label equals the selected text. For example, "半挂"
               // yields key "7". If no label matches, carType stays null and is still added as the
               // "type" parameter.
               Iterator iter = carTypeList.entrySet().iterator();
               while(iter.hasNext()){
                   Map.Entry entry = (Map.Entry)iter.next();

                   if(entry.getValue().equals(carTypeSp.getSelectedItem().toString())){
                       carType = entry.getKey().toString();
                   }
               }

               iter = carLength.entrySet().iterator();
               while(iter.hasNext()){
                   Map.Entry entry = (Map.Entry)iter.next();

                   if(entry.getValue().equals(carLengthSp.getSelectedItem().toString())){
                       carLengthstr = entry.getKey().toString();
                   }
               }


                // The selected city position indexes shiList, which the city spinner's adapter was
                // built from.
                int carAreacodePositionShi = carShiSp.getSelectedItemPosition();
                int ShiCode = Integer.parseInt(shiList.get(carAreacodePositionShi).getCode());
                // The county code is preferred. The city listener stores an empty xianList when a
                // city has no counties, and that sends this branch to the city code instead.
                if(xianList!=null && !(xianList.isEmpty())) {
                    int carAreacodePositionXian = carXianSp.getSelectedItemPosition();
                    carAreacity = xianList.get(carAreacodePositionXian).getCode();
                }else{
                    carAreacity = ShiCode+"";
                }
                // Takes the first 4 characters of the year label and drops the last character of
                // the month label, with the day fixed at 1. For example, "2012年" and "3月" give
                // "2012-3-1". The month is not zero-padded.
                buyDate = carByYearSp.getSelectedItem().toString().substring(0,4)+"-"+carByMonthSp.getSelectedItem().toString().substring(0,(carByMonthSp.getSelectedItem().toString().length()-1))+"-1";
               iter = outSideList.entrySet().iterator();
               while(iter.hasNext()){
                   Map.Entry entry = (Map.Entry)iter.next();

                   if(entry.getValue().equals(carOutsiseSp.getSelectedItem().toString())){
                       outsise = entry.getKey().toString();
                   }
               }
                String zaizhongStr = carzaizhongEt.getText().toString();

                // Validation checks only for an empty plate input and an empty weight.
                // carnoErrorTv, set by the live plate check, is not consulted here.
                carno = shengjianchengSp.getSelectedItem().toString()+carnoEt.getText().toString();
                if (carnoEt.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请输入车牌号", Toast.LENGTH_SHORT).show();
                }else if (zaizhongStr!= null&&zaizhongStr.equals("")) {
                    Toast.makeText(getActivity(), "请输入载重", Toast.LENGTH_SHORT).show();
                } else {

                    // Text fields go into the query string, while photos go in as body file
                    // parameters named pic0, pic1 and so on.
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("method", "saveCar");

                        List<String> list = new ArrayList<String>();
                        // Each chosen path is reduced to its base name between the last "/" and
                        // the last ".", then pointed at FileUtils.SDPATH with a ".JPEG" suffix.
                        // This is the same base name that loading passes to FileUtils.saveBitmap.
                        // For example, "/x/IMG_1.jpg" becomes SDPATH+"IMG_1.JPEG" as "pic0". A
                        // path with no "." makes substring throw.
                        for(int i=0;i<Bimp.drr.size();i++){
                            String Str=Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1,Bimp.drr.get(i).lastIndexOf("."));
                            list.add(FileUtils.SDPATH+Str+".JPEG");
                            params.addBodyParameter("pic"+i, new File(FileUtils.SDPATH+Str+".JPEG"));
                            System.out.println("pic"+i+"   "+FileUtils.SDPATH+Str+".JPEG");
                        }
                    params.addQueryStringParameter("carno", carno);
                    params.addQueryStringParameter("type", carType);
                    params.addQueryStringParameter("length", carLengthstr);
                    params.addQueryStringParameter("weight", zaizhongStr);
                    params.addQueryStringParameter("year", buyDate);
                    params.addQueryStringParameter("address", carAreacity);

                    params.addQueryStringParameter("outside", outsise);
                    // The ids come from AppContext.loginUser, and userip from AppContext.remoteIP.
                    // Appending "" turns each value into a string, so a null remoteIP is sent as
                    // "null".
                    params.addQueryStringParameter("mid", AppContext.loginUser.getMid()+"");
                    params.addQueryStringParameter("userip", AppContext.remoteIP+"");
                    params.addQueryStringParameter("userid", AppContext.loginUser.getUserid()+"");
                    uploadMethod(params, AppContext.hostUrl + url);
                    }
                }
        });
    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    private GridView noScrollgridview;
    private GridAdapter adapter;
    @Override
    public void onResume() {
        // Decodes any paths added to Bimp.drr since the last run, such as photos picked in
        // SelectAlbumActivity while this fragment was paused. adapter exists by now because
        // onViewCreated runs before onResume.
        adapter.update();
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        // Bimp's photo lists are static, so they are reset here. Without this, the next instance
        // of this step would start with the previous selection.
        Bimp.clear();
        super.onDestroyView();
    }



    /**
     * Shows the decoded Bimp.bmp bitmaps followed by one add-photo cell, capped at 4 cells in
     * total. Refreshes arrive from the loading thread through handler.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        /**
         * Constructed when initView creates the adapter, so it is bound to the main thread's
         * looper. Message what=1 lets the background decoder refresh the grid on that thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        private LayoutInflater inflater;
        private boolean shape;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        /**
         * There is one cell per bitmap plus the add cell, capped at 4. For example, 2 bitmaps give
         * 3 cells. With 4 or more bitmaps every cell is a photo and the add cell is gone, because
         * position never reaches bmp.size().
         */
        public int getCount() {
            if (Bimp.bmp.size() + 1 <= 4) {
                return (Bimp.bmp.size() + 1);
            } else {
                return 4;
            }
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Reuses convertView through the ViewHolder tag, so findViewById runs only when a cell is
         * first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The add cell's icon is decoded from resources each time the cell is bound.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused));
                if (position == 8) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Works on a background thread. It decodes Bimp.drr from index Bimp.max onward, appends
         * each bitmap to Bimp.bmp and saves it under its base name for the publish step. It then
         * advances max and posts a refresh. bmp and drr stay aligned by index because max advances
         * only after a bitmap is added.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    // One loading thread at a time: a second one started by a resume waits here, then
                    // finds every path decoded instead of decoding the same index again.
                    synchronized (Bimp.class) {
                    while (true) {
                        // max equal to drr.size() means every chosen path has a bitmap. A final
                        // refresh is posted and the thread ends.
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                System.out.println(path);
                                // The bitmap returned by Bimp.revitionImageSize is both shown in
                                // the grid and written to disk.
                                Bitmap bm = Bimp.revitionImageSize(path);
                                Bimp.bmp.add(bm);
                                String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                FileUtils.saveBitmap(bm, ""+newStr);
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    }
                }
            }).start();
        }
    }


    /**
     * Fills the code-to-label maps, builds every spinner adapter, wires the province to city to
     * county cascade, and then preselects the user's current area when it is known.
     */
    private void initData() {
        cheyuanTypeListdata = new LinkedHashMap<String, String>();
        cheyuanTypeListdata.put("1", "车主");
        cheyuanTypeListdata.put("2", "货运信息部");
        cheyuanTypeListdata.put("3", "物流公司");


        carTypeList = new LinkedHashMap<String, String>();
        carTypeList.put("1", "单桥车");
        carTypeList.put("2", "双桥车");
        carTypeList.put("3", "前四后四");
        carTypeList.put("4", "后八轮");
        carTypeList.put("5", "前四后六");
        carTypeList.put("6", "前四后八");
        carTypeList.put("7", "半挂");
        carTypeList.put("8", "二托三");
        carTypeList.put("9", "三托三");
        carTypeList.put("10", "冷冻冷藏车");


        outSideList = new LinkedHashMap<String, String>();
        outSideList.put("1", "栏板式");
        outSideList.put("2", "厢式");
        outSideList.put("3", "仓栅式");
        outSideList.put("4", "平板式");

        carLength = new LinkedHashMap<String, String>();
        carLength.put("1", "5.2米以下");
        carLength.put("2", "5.2-6.8米");
        carLength.put("3", "6.8-9.6米");
        carLength.put("4", "9.6米");
        carLength.put("5", "12-14米");
        carLength.put("6", "14米以上");



        // The first entry of AppContext.jianChengList becomes the default plate prefix.
        shengjianchengAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_list_item_1);
        for(int i=0;i<AppContext.jianChengList.size();i++){
            shengjianchengAdapter.add(AppContext.jianChengList.get(i));
        }
        shengjianchengSp.setAdapter(shengjianchengAdapter);


        carTypeAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_list_item_1);

            // Iteration follows insertion order, so spinner position i shows the label put i-th
            // above.
            Iterator iter = carTypeList.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry entry = (Map.Entry)iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                carTypeAdapter.add(entry.getValue().toString());
            }
        carTypeSp.setAdapter(carTypeAdapter);


        carOutsideAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_list_item_1);
        iter = outSideList.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry entry = (Map.Entry)iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            carOutsideAdapter.add(entry.getValue().toString());
        }
        carOutsiseSp.setAdapter(carOutsideAdapter);

        carLengthAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_list_item_1);
        iter = carLength.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry entry = (Map.Entry)iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            System.out.println("key"+key+"   val"+val);
            carLengthAdapter.add(entry.getValue().toString());
        }
        carLengthSp.setAdapter(carLengthAdapter);


        // The first year listed is the default selection. The publish step takes only the first 4
        // characters of the chosen label.
        carByYearListData = new ArrayList<String>();
        carByYearListData.add("2014年");
        carByYearListData.add("2013年");
        carByYearListData.add("2012年");
        carByYearListData.add("2011年");
        carByYearListData.add("2010年");
        carByYearListData.add("2009年");
        carByYearListData.add("2008年");
        carByYearListData.add("2007年");
        carByYearListData.add("2006年");
        carByYearListData.add("2005年");
        carByYearListData.add("2004年");

        carByYearAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_list_item_1);
        for(int i=0;i<carByYearListData.size();i++){
            carByYearAdapter.add(carByYearListData.get(i)+"");
        }
        carByYearSp.setAdapter(carByYearAdapter);

        // Each label ends in a single suffix character, which the publish step strips to get the
        // month number.
        carByMonthListData = new ArrayList<String>();
        carByMonthListData.add("1月");
        carByMonthListData.add("2月");
        carByMonthListData.add("3月");
        carByMonthListData.add("4月");
        carByMonthListData.add("5月");
        carByMonthListData.add("6月");
        carByMonthListData.add("7月");
        carByMonthListData.add("8月");
        carByMonthListData.add("9月");
        carByMonthListData.add("10月");
        carByMonthListData.add("11月");
        carByMonthListData.add("12月");



        carByMonthAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_list_item_1);
        for(int i=0;i<carByMonthListData.size();i++){
            carByMonthAdapter.add(carByMonthListData.get(i)+"");
        }
        carByMonthSp.setAdapter(carByMonthAdapter);

        // If AreaOpe.getProvinces returns null or an empty list, the province spinner stays empty
        // and the cascade never fires.
        carShengAdapter = new ArrayAdapter<AreaBean>(getActivity(),android.R.layout.simple_list_item_1);
        shengList = AreaOpe.getProvinces();
        if(shengList!=null && !shengList.isEmpty()){
            for(int i =0;i<shengList.size();i++){
                carShengAdapter.add(shengList.get(i));
            }
        }
        carShengSp.setAdapter(carShengAdapter);
        // Each province selection loads that province's cities, gives the city spinner a fresh
        // adapter and installs a city listener. Each city selection in turn rebuilds the county
        // adapter from that city's counties.
        carShengSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    shiList = AreaOpe.getCits(shengList.get(position).getCode());
                    if(shiList!=null && !shiList.isEmpty()){
                        carShiAdapter = new ArrayAdapter<AreaBean>(getActivity(),android.R.layout.simple_list_item_1);
                        for(int i =0;i<shiList.size();i++){
                            carShiAdapter.add(shiList.get(i));
                        }
                        carShiSp.setAdapter(carShiAdapter);
                        carShiSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // xianList is replaced on every city selection, so the publish
                                // step reads counties that belong to the currently selected city.
                                xianList = AreaOpe.getTowns(shiList.get(position).getCode());
                                if (xianList != null && !xianList.isEmpty()) {
                                    carXianAdapter = new ArrayAdapter<AreaBean>(getActivity(), android.R.layout.simple_list_item_1);
                                    for (int i = 0; i < xianList.size(); i++) {
                                        carXianAdapter.add(xianList.get(i));
                                    }
                                    carXianSp.setAdapter(carXianAdapter);

                                } else {
                                    // An empty list rather than null, with an empty adapter that
                                    // clears the county spinner, makes publish fall back to the
                                    // city code.
                                    xianList = new ArrayList<AreaBean>();
                                    carXianAdapter = new ArrayAdapter<AreaBean>(getActivity(), android.R.layout.simple_list_item_1);
                                    carXianSp.setAdapter(carXianAdapter);
                                    carXianAdapter.notifyDataSetChanged();

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Preselection happens only when both a current location code and a logged-in user exist.
        if(AppContext.currentLocationCode!=null && AppContext.loginUser!=null){
            from = AreaOpe.GetAreaDetail(AppContext.currentLocationCode);
            for(int i =0;i<shengList.size();i++){
                if(shengList.get(i).getCode().equals(from.get("sheng").getCode())){
                    final int shengpostion = i;
                    // Runs after 50 ms on the main thread. It selects the matching province, then
                    // rebuilds the city adapter itself and looks for the city from "from". The
                    // city step is posted a further 100 ms later, and the county step a further
                    // 500 ms after that.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            carShengSp.setSelection(shengpostion,true);
                            System.out.println(from.get("sheng").getCode()+"===============" + shengList.get(shengpostion).getName());

                            shiList = AreaOpe.getCits(shengList.get(shengpostion).getCode());
                            if(shiList!=null && !shiList.isEmpty()){
                                carShiAdapter = new ArrayAdapter<AreaBean>(getActivity(),android.R.layout.simple_list_item_1);
                                for(int j =0;j<shiList.size();j++){
                                    carShiAdapter.add(shiList.get(j));
                                }
                                carShiSp.setAdapter(carShiAdapter);
                                for(int j =0;j<shiList.size();j++){
                                    // The "shi" entry may be absent, so it is null-checked before
                                    // its code is compared. Without a match, no city or county is
                                    // preselected.
                                    if(from.get("shi")!=null && shiList.get(j).getCode().equals(from.get("shi").getCode())){
                                        final int shipostion = j;
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                carShiSp.setSelection(shipostion, false);
                                                // Counties for the preselected city are loaded
                                                // directly here, and the adapter is rebuilt before
                                                // the matching county is looked up.
                                                xianList = AreaOpe.getTowns(shiList.get(shipostion).getCode());
                                                if (xianList != null && !xianList.isEmpty()) {
                                                    carXianAdapter = new ArrayAdapter<AreaBean>(getActivity(), android.R.layout.simple_list_item_1);
                                                    for (int k = 0; k < xianList.size(); k++) {
                                                        carXianAdapter.add(xianList.get(k));
                                                    }
                                                    carXianSp.setAdapter(carXianAdapter);
                                                    carXianAdapter.notifyDataSetChanged();
                                                    for (int k = 0; k < xianList.size(); k++) {
                                                        if (from.get("xian") != null && xianList.get(k).getCode().equals(from.get("xian").getCode())) {
                                                            final int xianpostion = k;
                                                            new Handler().postDelayed(new Runnable() {
                                                                public void run() {
                                                                    // Runs last in the chain. It selects the county
                                                                    // matching from's "xian" entry and logs the
                                                                    // resulting selection.
                                                                    carXianSp.setSelection(xianpostion, false);
                                                                    carXianAdapter.notifyDataSetChanged();
                                                                    System.out.println(carXianSp.getSelectedItemPosition()+carXianSp.getSelectedItem().toString());
                                                                }
                                                            }, 500);
                                                            System.out.println(from.get("xian").getCode() + "相同 ===============" + xianList.get(k).getName());
                                                        }
                                                    }
                                                }
                                            }
                                        }, 100);
                                        System.out.println(from.get("shi").getCode() + "相同 ===============" + shiList.get(j).getName());
                                    }
                                }
                            }
                        }
                    }, 50);



                }
            }
        }

    }

}
