/*
 * Turns an HTML fragment into a vertical run of Android views inside a container. parseHtmlContent
 * walks the top-level nodes of the body and, through parseNode, reduces each to ordered entries of
 * the form {"p", html}, {"img", src} or {"br", ""}. updateHtmlContent then maps each entry to a
 * TextView, a spacer view or an ImageView loaded through ImageUtils, appending them in document
 * order. Before a paragraph is rendered, colorConvert rewrites an rgb() color as a hex value and
 * switches to CustomTagHandler when that changed the text.
 */
package com.soltevan.android.utils;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevan.android.R;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class IntroLayoutUtil {

	/**
	 * Jsoup places parsed content under body, so its direct child nodes, text nodes included, are
	 * handled one by one and their entries keep document order.
	 */
	public static ArrayList<String[]> parseHtmlContent(String htmlContent) {
        ArrayList<String[]> paragraphInfos = new ArrayList<String[]>();
		Document document = Jsoup.parse(htmlContent);
		
		Element introDiv = document.select("body").first();
		
		for (int i = 0; i < introDiv.childNodes().size(); i++) {
			Node introNode = introDiv.childNode(i);
            parseNode(paragraphInfos, introNode);
		}
		
		return paragraphInfos;
	}

    private static void parseNode(ArrayList<String[]> paragraphInfos, Node introNode) {
        // The node is serialized and parsed again so that img and br elements nested at any depth
        // are found; the same serialized string is then cut by character index.
        Document tempDocument = Jsoup.parse(introNode.toString());
        Elements imageElements = tempDocument.getElementsByTag("img");
        Elements brElements = tempDocument.getElementsByTag("br");
        String nodeString = introNode.toString();

        if(imageElements.size() > 0){

            int currentIndex = 0;

            // pStartIndex is kept three below where text begins, so pStartIndex + 3 is just after
            // the opening tag's '>'; for "<p>" it is 0 and text starts at 3.
            int pStartIndex = nodeString.startsWith("<p") ? nodeString.indexOf('>') - 2 : nodeString.indexOf("<p>");
            int pEndIndex = nodeString.indexOf("</p>");

            for(int k = 0; k < imageElements.size(); k++){

                Element element = imageElements.get(k);

                String imageSrc = element.attr("src");
                // Image tags are located in order, each search starting after the previous tag.
                int index = nodeString.indexOf("<img", currentIndex);

                // The text up to the opening of the img tag is the preceding paragraph.
                int tempIndex = index;
                // The next text starts after the closing bracket of the img tag.
                currentIndex = nodeString.indexOf('>', index) + 1;

                // For a node serialized as <p>ab<img src="x">hello</p>, the img tag starts at 5,
                // so "ab" (3 to 5) becomes a paragraph, then {"img", "x"} follows and currentIndex
                // moves to 18, after the tag. A gap of three or fewer characters adds no
                // paragraph.
                if(tempIndex - pStartIndex > 3){
                    paragraphInfos.add(new String[]{"p", nodeString.substring(pStartIndex + 3, tempIndex)});
                }
                paragraphInfos.add(new String[]{"img", imageSrc});
                // the next text segment starts after this image
                pStartIndex = currentIndex - 3;
            }

            // Trailing text is kept only when more than three characters lie between the last
            // image and the first "</p>"; it is taken to the end of the string, so the example
            // adds "hello</p>".
            if(pEndIndex - currentIndex > 3){
                paragraphInfos.add(new String[]{"p", nodeString.substring(currentIndex)});
            }

        }else if(brElements.size() > 0){
            // A node with a br and no image becomes one break entry, and its text is not kept.
            paragraphInfos.add(new String[]{"br", ""});
        }else{
            // A node wrapped in a p element keeps only what lies between the first '>' and the
            // last '<'; an empty paragraph adds nothing.
            if(nodeString.startsWith("<p") && nodeString.endsWith("/p>")){

                int start = nodeString.indexOf(">");
                int end = nodeString.lastIndexOf("<");

                if(start + 1 >= end){
                    return;
                }
                paragraphInfos.add(new String[]{"p", nodeString.substring(start + 1, end)});
            }else{
                // Only a lone space is dropped; any other text node is added as a paragraph
                // unchanged.
                if(nodeString.length() <= 1 && nodeString.equals(" ")){
                    return;
                }
                paragraphInfos.add(new String[]{"p", nodeString});
            }
        }
    }

    /**
     * Only the first rgb( found, in any case, is converted, each component becoming two hex
     * digits: rgb(255, 0, 16) gives "#ff0010". Each component must parse as an integer.
     */
    public static String colorConvert(String paragraph) {
        if(paragraph == null || paragraph.toLowerCase().indexOf("rgb(") < 0){
            return paragraph;
        }
        String lowerParagraph = paragraph.toLowerCase();
        int start = lowerParagraph.indexOf("rgb(");
        int end = lowerParagraph.indexOf(')', start);

        String oldRgbValue = lowerParagraph.substring(start, end + 1);

        String[] valueStrings = lowerParagraph.substring(start + 4, end).split(",");
        
        //convert to red
        String redString = Integer.toHexString(Integer.parseInt(valueStrings[0].trim()));
        if(redString != null && redString.length() == 1){
            redString = "0" + redString;
        }

        //convert to green
        String greenString = Integer.toHexString(Integer.parseInt(valueStrings[1].trim()));
        if(greenString != null && greenString.length() == 1){
            greenString = "0" + greenString;
        }

        //convert to blue
        String blueString = Integer.toHexString(Integer.parseInt(valueStrings[2].trim()));
        if(blueString != null && blueString.length() == 1){
            blueString = "0" + blueString;
        }
        
        String newRgbValue = "#" + redString + greenString + blueString;
        
        // replaceAll takes a regular expression, so the parentheses are escaped to match literally
        // rather than form a group.
        oldRgbValue = oldRgbValue.replace("(", "\\(").replace(")", "\\)");

        paragraph = paragraph.replaceAll(oldRgbValue, newRgbValue);

        return paragraph; 
    }
	/**
	 * Views are appended after whatever the container already holds; the context reaches
	 * ImageUtils, which casts it to an Activity.
	 */
	public static void updateHtmlContent(Context context, ViewGroup intro_linear_container, String htmlContent) {
		
		LinearLayout.LayoutParams params_match_wrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One parameter object, full width with a 10dp bottom margin, is passed with every
        // paragraph view.
        params_match_wrap.setMargins(0, 0, 0, SystemUtils.dp2px(10));

        String content = htmlContent;
        ArrayList<String[]> paragraphInfos = parseHtmlContent(content);

        for(int k = 0; k < paragraphInfos.size(); k++){

            String[] data = paragraphInfos.get(k);
            if(data[0].equals("p")){
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.black_33));
                String oldParagraph = data[1];
                data[1] = colorConvert(data[1]);
                // CustomTagHandler, given the view's current text colors, is used only when
                // colorConvert changed the text; the converted text also replaces the entry in the
                // parsed list.
                if(!oldParagraph.equals(data[1])) {
                    textView.setText(Html.fromHtml(data[1], null, new CustomTagHandler(context, textView.getTextColors())));
                } else {
                    textView.setText(Html.fromHtml(data[1]));
                }
                textView.setLineSpacing(0, 1.3f);
                intro_linear_container.addView(textView, params_match_wrap);
            }else if(data[0].equals("br")){
                TextView textView = new TextView(context);
                // A break becomes an empty view 5 pixels wide and 15dp tall that acts as vertical
                // space.
                LinearLayout.LayoutParams brParms = new LinearLayout.LayoutParams(5, SystemUtils.dp2px(15));
                intro_linear_container.addView(textView, brParms);
            }else if(data[0].equals("img")){
                ImageView imageView = new ImageView(context);
                // The view is added with default parameters; the loader's listener replaces them
                // with full width and proportional height once the image arrives.
                ImageUtils.setImageViewWithUrlNoCrop(context, data[1], imageView);
                intro_linear_container.addView(imageView);
            }
        }
	}
}
