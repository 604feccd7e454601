/*
 * Turns an XML offer document into a RewardsModel using a pull parser. The text of each TEXT event
 * is held, then applied when an END_TAG with a known name follows, so each field takes the text
 * read most recently before its closing tag. The model starts out as a rewarded coupon from the
 * given source. It is then marked with a success or failure offer code according to isValid(). Any
 * exception instead yields a fresh model carrying PARSER_FAILURE.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.parser;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsModel;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.utils.Source;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.net.Types;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RewardsXmlParser {
    private final String tag = getClass().getSimpleName();

    public RewardsModel parseRewards(String xml, Source.Kind source) {
        RewardsModel rewards = new RewardsModel();
        try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            String tag = "";
            String text = "";

            rewards.setSource(source.toString());
            rewards.setRewarded(true);
            rewards.setDescription("Coupon");

            double rate = 0.0d;
            // The payout is a quarter of the bid: bidRate 2.0 gives an amount of 2.0 × 0.25 = 0.5.
            double bonus = 0.25d;

            while (eventType != XmlPullParser.END_DOCUMENT){
                // The name is read for every event, but only END_TAG uses it; for TEXT events the
                // pull parser returns null, which the blank check below guards against.
                tag = parser.getName();
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if(!JunoUtil.isBlank(tag)) {
                            if(tag.compareTo("bidRate") == 0) {
                                // A non-numeric bidRate throws NumberFormatException, which the
                                // catch turns into a PARSER_FAILURE result.
                                rate = Double.parseDouble(text);
                                rewards.setAmount(rate * bonus);
                            } else if (tag.compareTo("clickProxyURL") == 0) {
                                rewards.setLink(text);
                            } else if (tag.compareTo("productName") == 0) {
                                rewards.setTitle(text);
                            } else if (tag.compareTo("productThumbnail") == 0) {
                                rewards.setImageUrl(text);
                            } else if (tag.compareTo("productDescription") == 0) {
                                rewards.setBrand(text);
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            if(rewards.isValid()) {
                rewards.setOffer(Types.ResultCode.RESPONSE_SUCCESS);
            } else {
                rewards.setOffer(Types.ResultCode.RESPONSE_FAILURE);
            }
        } catch (Exception ex) {
            // The tag used here is the field, because the local tag is scoped to the try block;
            // everything parsed so far is discarded.
            LogUtil.error(tag, "" + ex.getMessage());
            rewards = new RewardsModel(Types.ResultCode.PARSER_FAILURE);
        }
        return rewards;
    }
}
