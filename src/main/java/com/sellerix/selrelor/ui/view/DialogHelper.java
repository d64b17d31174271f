/*
 * Builds two dialogs: a confirm box that forwards its positive button to the caller, and a
 * two-wheel province and city picker backed by one packed string. The picker splits that string
 * into province rows once and refills the city wheel from the chosen row whenever the province
 * changes. On confirm the row is parsed again, so the city index maps to a name and code, and the
 * result goes back through a tag on the container view.
 */
package com.sellerix.selrelor.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.sellerix.selrelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用对话框：确认框、省市选择框。
 */
public class DialogHelper {

    /**
     * 省市表（GB/T 2260 编码）：每省一段，“省码省名:市,市,...”。市码为省码*100+序号，序号从 1 起逐个加一，
     * 市名后带数字时序号从该数字接着数。
     */
    private static final String REGIONS = "11北京:北京;12天津:天津;"
            + "13河北:石家庄,唐山,秦皇岛,邯郸,邢台,保定,张家口,承德,沧州,廊坊,衡水;"
            + "14山西:太原,大同,阳泉,长治,晋城,朔州,晋中,运城,忻州,临汾,吕梁;"
            + "15内蒙古:呼和浩特,包头,乌海,赤峰,通辽,鄂尔多斯,呼伦贝尔,巴彦淖尔,乌兰察布,兴安盟22,锡林郭勒盟25,阿拉善盟29;"
            + "21辽宁:沈阳,大连,鞍山,抚顺,本溪,丹东,锦州,营口,阜新,辽阳,盘锦,铁岭,朝阳,葫芦岛;"
            + "22吉林:长春,吉林,四平,辽源,通化,白山,松原,白城,延边24;"
            + "23黑龙江:哈尔滨,齐齐哈尔,鸡西,鹤岗,双鸭山,大庆,伊春,佳木斯,七台河,牡丹江,黑河,绥化,大兴安岭27;"
            + "31上海:上海;"
            + "32江苏:南京,无锡,徐州,常州,苏州,南通,连云港,淮安,盐城,扬州,镇江,泰州,宿迁;"
            + "33浙江:杭州,宁波,温州,嘉兴,湖州,绍兴,金华,衢州,舟山,台州,丽水;"
            + "34安徽:合肥,芜湖,蚌埠,淮南,马鞍山,淮北,铜陵,安庆,黄山10,滁州,阜阳,宿州,六安15,亳州,池州,宣城;"
            + "35福建:福州,厦门,莆田,三明,泉州,漳州,南平,龙岩,宁德;"
            + "36江西:南昌,景德镇,萍乡,九江,新余,鹰潭,赣州,吉安,宜春,抚州,上饶;"
            + "37山东:济南,青岛,淄博,枣庄,东营,烟台,潍坊,济宁,泰安,威海,日照,临沂13,德州,聊城,滨州,菏泽;"
            + "41河南:郑州,开封,洛阳,平顶山,安阳,鹤壁,新乡,焦作,濮阳,许昌,漯河,三门峡,南阳,商丘,信阳,周口,驻马店;"
            + "42湖北:武汉,黄石,十堰,宜昌5,襄阳,鄂州,荆门,孝感,荆州,黄冈,咸宁,随州,恩施28;"
            + "43湖南:长沙,株洲,湘潭,衡阳,邵阳,岳阳,常德,张家界,益阳,郴州,永州,怀化,娄底,湘西31;"
            + "44广东:广州,韶关,深圳,珠海,汕头,佛山,江门,湛江,茂名,肇庆12,惠州,梅州,汕尾,河源,阳江,清远,东莞,中山,潮州51,揭阳,云浮;"
            + "45广西:南宁,柳州,桂林,梧州,北海,防城港,钦州,贵港,玉林,百色,贺州,河池,来宾,崇左;"
            + "46海南:海口,三亚,三沙,儋州;"
            + "50重庆:重庆;"
            + "51四川:成都,自贡3,攀枝花,泸州,德阳,绵阳,广元,遂宁,内江,乐山,南充13,眉山,宜宾,广安,达州,雅安,巴中,资阳,阿坝32,甘孜,凉山;"
            + "52贵州:贵阳,六盘水,遵义,安顺,毕节,铜仁,黔西南23,黔东南26,黔南;"
            + "53云南:昆明,曲靖3,玉溪,保山,昭通,丽江,普洱,临沧,楚雄23,红河25,文山,西双版纳28,大理,德宏31,怒江33,迪庆;"
            + "54西藏:拉萨,日喀则,昌都,林芝,山南,那曲,阿里25;"
            + "61陕西:西安,铜川,宝鸡,咸阳,渭南,延安,汉中,榆林,安康,商洛;"
            + "62甘肃:兰州,嘉峪关,金昌,白银,天水,武威,张掖,平凉,酒泉,庆阳,定西,陇南,临夏29,甘南;"
            + "63青海:西宁,海东,海北22,黄南,海南25,果洛,玉树,海西;"
            + "64宁夏:银川,石嘴山,吴忠,固原,中卫;"
            + "65新疆:乌鲁木齐,克拉玛依,吐鲁番4,哈密,昌吉23,博尔塔拉27,巴音郭楞,阿克苏,克孜勒苏,喀什,和田,伊犁40,塔城42,阿勒泰;"
            + "71台湾:台湾;81香港:香港;82澳门:澳门";

    /**
     * 显示一个确认框并返回它。点“确定”键回调 listener，点“取消”键只关闭。
     */
    public static AlertDialog getConfirmDialog(Activity activity, String title, String message, String positive,
                                               String negative, boolean cancelable, DialogInterface.OnClickListener listener) {
        // show() displays the dialog before returning it, so callers get one already on screen;
        // cancelable governs only the back key and outside taps, not the buttons.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, null)
                .show();
    }

    /**
     * 省市两级选择。确定后把 “省名 市名,省码 市码” 放在 view 的 R.id.tag 里回调 listener，
     * 如 “陕西 西安,61 6101”。
     */
    public static void showAddressDialog(Activity activity, View.OnClickListener listener) {
        // Every row begins with a two-digit province code, so the name is read from index 2 up to
        // the colon; for "61陕西:西安,..." this yields "陕西".
        String[] rows = REGIONS.split(";");
        String[] provinces = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            provinces[i] = rows[i].substring(2, rows[i].indexOf(':'));
        }
        LinearLayout layout = new LinearLayout(activity);
        NumberPicker provincePicker = new NumberPicker(activity);
        NumberPicker cityPicker = new NumberPicker(activity);
        layout.addView(provincePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(cityPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        provincePicker.setDisplayedValues(provinces);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinces.length - 1);
        // Wrapping is off on both wheels, so they stop at the ends instead of cycling.
        provincePicker.setWrapSelectorWheel(false);
        cityPicker.setWrapSelectorWheel(false);
        // The city wheel is filled for the first province up front, because the change listener
        // fires only on later moves.
        showCities(cityPicker, rows[0]);
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> showCities(cityPicker, rows[newVal]));
        new AlertDialog.Builder(activity)
                .setTitle("选择地区")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The row is parsed again here, so names and codes line up with the list
                    // showCities built from the same row, and the city wheel's value indexes both
                    // lists.
                    String row = rows[provincePicker.getValue()];
                    List<String> names = new ArrayList<>();
                    List<Integer> codes = new ArrayList<>();
                    parseCities(row, names, codes);
                    int city = cityPicker.getValue();
                    // For 湖北 with 宜昌 selected, the tag becomes "湖北 宜昌,42 4205".
                    layout.setTag(R.id.tag, provinces[provincePicker.getValue()] + " " + names.get(city)
                            + "," + row.substring(0, 2) + " " + codes.get(city));
                    // The container layout is passed as the clicked view, so the listener reads
                    // the result with getTag(R.id.tag).
                    listener.onClick(layout);
                })
                .show();
    }

    private static void showCities(NumberPicker picker, String row) {
        List<String> names = new ArrayList<>();
        parseCities(row, names, new ArrayList<>());
        // 先清掉旧的显示值，否则新范围比旧数组大时会越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Every row in REGIONS has at least one city, so the max is never below 0.
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        picker.setValue(0);
    }

    /**
     * Fills names and codes in parallel, one entry per comma-separated item after the colon;
     * callers that need only names pass a throwaway codes list.
     */
    private static void parseCities(String row, List<String> names, List<Integer> codes) {
        int province = Integer.parseInt(row.substring(0, 2));
        int n = 0;
        for (String item : row.substring(row.indexOf(':') + 1).split(",")) {
            int d = item.length();
            while (Character.isDigit(item.charAt(d - 1))) d--;
            // The loop above strips trailing digits from the item; if some were found they set the
            // running number, otherwise it advances by one. In 湖北, 十堰 is third and gets 3, then
            // 宜昌5 jumps to 5 and 襄阳 follows with 6.
            n = d < item.length() ? Integer.parseInt(item.substring(d)) : n + 1;
            names.add(item.substring(0, d));
            // Codes are province * 100 + number, so 42 and 5 give 4205.
            codes.add(province * 100 + n);
        }
    }
}
