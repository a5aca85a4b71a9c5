/*
 * Derives index letters for country names and filters country lists by a key. Both sort-letter
 * methods take one leading character and map it to an uppercase A–Z letter or "#". search picks
 * number matching or text matching from the key's first character, and returns the matches in list
 * order without repeats.
 */
package com.telvevo.wmt.ui.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 拼音转化
public class GetCountryNameSort {
    CharacterParserUtil characterParser = CharacterParserUtil.getInstance();

    /**
     * Matches one or more CJK unified ideographs in the U+4E00–U+9FA5 range.
     */
    String chReg = "[\\u4E00-\\u9FA5]+";

    public GetCountryNameSort() {

    }

    // 第一种方案（先获取拼音，在进行处理）
    public String getSortLetter(String name) {
        if (name == null) {
            return "#";
        }

        String beforeSort = characterParser.getSelling(name).substring(0, 1).toUpperCase(Locale.CHINESE);

        // Anything outside A–Z becomes "#", e.g. a spelling starting with "1" gives "#".
        String sortString = beforeSort.matches("[A-Z]") ? beforeSort.toUpperCase(Locale.CHINESE): "#";

        return sortString;
    }

    // 第二种方案（使用返回的SortKey）
    public String getSortLetterBySortKey(String NameSortKey) {
        // A null or blank key gives null here, whereas getSortLetter gives "#" for null.
        if (NameSortKey == null || "".equals(NameSortKey.trim())) {
            return null;
        }

        String beforeSort = NameSortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);

        String sortString = beforeSort.matches("[A-Z]") ? beforeSort.toUpperCase(Locale.CHINESE): "#";

        return sortString;
    }

    // 首字母，拼音以及汉字搜索部分
    public List<CountrySortModel> search(String key, List<CountrySortModel> countryList) {
        List<CountrySortModel> filterCountry = new ArrayList<>();

        // 如果包含数字开头，进行电话号码查询
        if (key.matches("^([0-9]|[/+]).*")) {
            String simpleNumberKey = key.replaceAll("\\-|\\s", "");

            for (CountrySortModel country : countryList) {
                if (country.countryNumber == null || country.countryName == null) {
                    continue;
                }

                if (country.simpleCountryNumber.contains(simpleNumberKey) || country.countryName.contains(key)) {
                    // contains uses equals, which CountryModel does not override, so only the same
                    // object listed twice is dropped.
                    if (!filterCountry.contains(country)) {
                        filterCountry.add(country);
                    }
                }
            }
        } else {
            for (CountrySortModel country : countryList) {
                if (country.countryNumber == null || country.countryName == null) {
                    continue;
                }

                // Case-insensitive match on name, space-stripped sort key, or either spelling.
                // countrySortKey must be non-null here.
                if (country.countryName.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE))
                        || country.countrySortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(key.toLowerCase(Locale.CHINESE))
                        || country.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE))
                        || country.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE))) {
                    if (!filterCountry.contains(country)) {
                        filterCountry.add(country);
                    }
                }
            }
        }
        return filterCountry;
    }
}
