/*
 * Turns BBCode markup into HTML by running a fixed sequence of case-insensitive regex replacements
 * over the whole string, with one opening and one closing pattern per tag, and then turns line
 * breaks into <br/>. Each step receives the previous step's output, so the order of the calls
 * decides which pattern claims a tag first.
 */
package app.util;

import java.util.regex.Pattern;

public class BbcodeConverter {

    /**
     * Matches an angle-bracket tag and captures the text between the brackets; DOTALL lets the
     * match span line breaks.
     */
    static Pattern TAG_PATTERN = Pattern.compile("<([^>]*)>", Pattern.DOTALL);

    public static String replaceBbcodeTag(String content, String tag, String startReplacement, String endReplacement) {
        return replaceBbcodeTagPair(content, tag, tag, startReplacement, endReplacement);
    }

    public static String replaceBbcodeTagPair(String content, String startTag, String endTag, String startReplacement, String endReplacement) {
        // Tags are spliced into the regex unescaped, so callers pass regex fragments such as \\*
        // or a (.*?) capture. Group 1 is the whole bracketed tag, so a capture inside the tag is
        // referenced as $2 in the replacement.
        Pattern pattern = Pattern.compile("(\\[" + startTag + "\\])", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        content = pattern.matcher(content).replaceAll(startReplacement);
        // Opening and closing tags are replaced independently, so every recognized tag is
        // rewritten even when the input is unbalanced.
        pattern = Pattern.compile("(\\[/" + endTag + "\\])", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        content = pattern.matcher(content).replaceAll(endReplacement);

        return content;
    }

    public static String convertBbcodeToHtml(String src) {
        String target = src;

        target = replaceBbcodeTagPair(target, "tr(.*?)", "tr", "<tr>", "</tr>");
        target = replaceBbcodeTagPair(target, "td(.*?)", "td", "<td>", "</td>");
        target = replaceBbcodeTagPair(target, "table(.*?)", "table", "<table>", "</table>");

        // Example: [align=center]x[/align] becomes <p align=center>x</p>; the lazy (.*?) stops at
        // the first ] because \\] follows it.
        target = replaceBbcodeTagPair(target, "align=(.*?)", "align", "<p align=$2>", "</p>");

        target = replaceBbcodeTagPair(target, "url=(.*?)", "url", "<a href='$2' target=_blank>", "</a>");

        target = replaceBbcodeTagPair(target, "img", "img", "<img width=90%; height=auto; alt=\"\" src=", "></img>");
        target = replaceBbcodeTagPair(target, "img=,(.+?)", "img", "<img width=90%; height=auto; alt=\"\" src=", "></img>");
        target = replaceBbcodeTagPair(target, "size=(.+?)", "size", "<span style=\"font-size:$2;\">", "</span>");

        target = replaceBbcodeTagPair(target, "font=(.+?)", "font", "<font face=$2>", "</font>");
        target = replaceBbcodeTagPair(target, "color=(.+?)", "color", "<font color=$2>", "</font>");

        target = replaceBbcodeTagPair(target, "email=(.+?)", "email", "<a href='mailto:$2'>", "</a>");
        target = replaceBbcodeTag(target, "u", "<u>", "</u>");
        target = replaceBbcodeTag(target, "i", "<i>", "</i>");
        target = replaceBbcodeTag(target, "li", "<li>", "</li>");
        // The list= form runs before plain list, because list(.*?) would otherwise also consume
        // [list=1] and emit <ul>.
        target = replaceBbcodeTag(target, "list=(.*?)", "<ol>", "</ol>");
        target = replaceBbcodeTag(target, "list(.*?)", "<ul>", "</ul>");
        target = replaceBbcodeTag(target, "\\*", "<li>", "</li>");
        target = replaceBbcodeTag(target, "ol", "<ol>", "</ol>");
        target = replaceBbcodeTag(target, "ul", "<ul>", "</ul>");
        target = replaceBbcodeTag(target, "b", "<b>", "</b>");

        target = replaceBbcodeTag(target, "h1", "<h1>", "</h1>");
        target = replaceBbcodeTag(target, "h2", "<h2>", "</h2>");
        target = replaceBbcodeTag(target, "h3", "<h3>", "</h3>");
        target = replaceBbcodeTag(target, "h4", "<h4>", "</h4>");
        target = replaceBbcodeTag(target, "h5", "<h5>", "</h5>");
        target = replaceBbcodeTag(target, "h6", "<h6>", "</h6>");
        target = replaceBbcodeTag(target, "s", "<s>", "</s>");

        target = replaceBbcodeTagPair(target, "back=(.*?)", "back", "<span style=\"background-color:$2\">", "</span>");

        // \r\n pairs are handled before lone \r, so a CRLF line break becomes one <br/> rather
        // than two.
        target = target.replaceAll("\\r?\\n", "<br/>");
        target = target.replaceAll("\\r", "<br/>");

        return target;
    }

}
