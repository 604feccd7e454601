/*
 * Builds share text for one or several downloaded products and hands a product copy to
 * TwitterController.shareProduct. A size of one uses the given product; a larger size replaces it
 * with a new summary Product carrying the count, total cents and fixed vendor and logo. Two texts
 * are made: a long one kept on the original product and a short one on the copy that is sent. For
 * a single product that already has a share body, no text is generated and the copy carries that
 * body.
 */
package com.renlato.android.junowallet.SNS;

import android.content.Context;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.product.Product;

public class ShareController {

    private Context context;
    private TwitterController sender;


    /**
     * One TwitterController is created per controller, sharing the same context.
     */
    public ShareController( Context context ) {
        this.context = context;
        sender = new TwitterController( this.context );
    }

    public void autoShare( final int size, int cents, Product productClass ){

        String dollarValue = JunoUtil.formatIntCentsWithDollar( cents );


        JunoUtil.logDebugNoOp( "ShareController:autoShareAll " + size + "/" + dollarValue + "/" + productClass );


        // the product's own share text, if it has one
        String shareText = productClass == null ? null : productClass.getShareBody();
        String productRedeemTxt = null;
        String productRedeemTextForOneProduct = null;

        // nothing downloaded, nothing to share
        if ( size < 1 ) {
            return;
        }

        // single product share
        if ( size == 1 ) {


            // Text is generated only when the product has no share body of its own.
            if ( JunoUtil.isBlank( shareText )) {

                // Conditional if the product is in it's checked state or not
                if ( productClass.isChecked() ) {

                    // %.2f prints the reward rate as the amount, so a rate of 25.0 shows as
                    // $25.00; checked products get the same text in both versions.
                    productRedeemTxt = String.format( "I just redeemed AcmePoints for a $%.2f Gift Card from %s. You can too." , productClass.getRewardRate(), productClass.getVendor() );

                    productRedeemTextForOneProduct = String.format( "I just redeemed AcmePoints for a $%.2f Gift Card from %s. You can too." , productClass.getRewardRate(), productClass.getVendor() );


                } else {

                    // Unchecked products use the formatted cents total and the vendor; this long
                    // form stays on the original product.
                    productRedeemTxt = "I got a promotional mobile gift card/certificate for a total value of " + dollarValue + " from " + productClass.getVendor()
                            + ". You can too just click the link below and follow the instructions to add them to your mobile phone now.";


                    productRedeemTextForOneProduct = "I got a promotional gift card with a value of " + dollarValue + " from " + productClass.getVendor()
                            + ". You too can get one here: http://bit.ly/bX8OEv";

                }

            }
        }

        // multiple products share, autoShareAll
        else {
            // The passed product is replaced; only its share body survives, because shareText was
            // read earlier.
            productClass = new Product();

            productRedeemTxt = "I got " + size + " promotional mobile gift cards/certificates for a total value of " + dollarValue + " from Acmepay"
                    + ". You can too just click the link below and follow the instructions to add them to your mobile phone now.";



            productRedeemTextForOneProduct = "I got " + size + " promotional gift cards for a total value of " + dollarValue
                    + " from Acmepay" + ". You too can get them here: http://bit.ly/bX8OEv";

            productClass.setVendor( "Acmepay Mobile Gift Cards" );

            // The raw cents are stored as a string, so 1250 becomes "1250".
            productClass.setDefaultValue( String.valueOf( cents ) );

            productClass.setLogoUrl( "https://acmepay.example/img/acmepay_logo.png" );
        }

        // Runs before the copy so the copy inherits the body; for several products the generated
        // texts set below replace it.
        if( !JunoUtil.isBlank(  shareText )) {
            productClass.setShareBody( shareText );
        }

        // the copy gets the short text, the original the long one
        Product passinProdToServer = null;

         try {

             // The copy is taken before the long text is set, so it does not inherit
             // productRedeemTxt.
             passinProdToServer = productClass.copy();

         } catch ( CloneNotSupportedException ex ) {

             JunoUtil.logDebugNoOp( "ShareController: cloning error??" );
         }



        if ( productRedeemTxt != null ) {

            // Set after copying, so only the original product keeps the long text.
            productClass.setShareBody( productRedeemTxt );

        }

        if ( productRedeemTextForOneProduct != null ) {

            // The copy, which is the one sent, receives the short text.
            passinProdToServer.setShareBody( productRedeemTextForOneProduct );

        }

        // Only the copy is sent; for a single product the caller's Product is left holding the
        // long text.
        sender.shareProduct( passinProdToServer );


    }






}
