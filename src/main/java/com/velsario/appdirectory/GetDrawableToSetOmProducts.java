/*
 * Translates a service's display label into a short lowercase identifier, with one method per
 * category: cabs, recharge, entertainment, shopping, travel and food. Each method walks an
 * if/else-if chain and compares the whole label case-insensitively against fixed strings. It
 * returns the identifier of the first match, or an empty string when nothing matches. The class
 * has no fields, so the methods share no state, need no call order, and one instance can serve
 * every category. Callers must use the method for the label's own category, because the chains
 * hold different labels: a food label such as "KFC" passed to getDrawableForCab comes back empty.
 */
package com.velsario.appdirectory;

public class GetDrawableToSetOmProducts {

    /**
     * Looks up a cab label. A null argument throws NullPointerException at the first comparison,
     * because equalsIgnoreCase is called on the argument and not on the constant.
     */
    public String getDrawableForCab (final String img_name)
    {
        // Stays empty when no branch matches, and that empty value is the only not-found signal
        // the caller receives.
        String icon_name = "";

        // Matching ignores case but not spacing or punctuation. "MEGA CABS" gives "megacabs",
        // while "Mega Cabs " with a trailing space, or "MegaCabs", falls through every branch and
        // yields an empty string.
        if(img_name.equalsIgnoreCase("Mega Cabs"))
            icon_name = "megacabs";
        else if(img_name.equalsIgnoreCase("Easy Cabs"))
            icon_name = "easycabs";
        else if(img_name.equalsIgnoreCase("Spice cabs"))
            icon_name = "spicecabs";
        else if(img_name.equalsIgnoreCase("Super Cabz"))
            icon_name = "supercabz";
        else if(img_name.equalsIgnoreCase("Taxi For Sure"))
            icon_name = "taxiforsure";
        else if(img_name.equalsIgnoreCase("Savaari Car Rentals"))
            icon_name = "savaari";
        else if(img_name.equalsIgnoreCase("Wow Cabs"))
            icon_name = "wowcabs";
        else if(img_name.equalsIgnoreCase("New Delhi Cab Service"))
            icon_name = "delhicabservices";
        else if(img_name.equalsIgnoreCase("Delhi Cab Services"))
            icon_name = "delhicab";
        else if(img_name.equalsIgnoreCase("GetBookCab"))
            icon_name = "getbookcab";
        else if(img_name.equalsIgnoreCase("Hello 42"))
            icon_name = "hello42cab";
        else if(img_name.equalsIgnoreCase("Lord Krishna Cab"))
            icon_name = "taxicabdelhi";
        else if(img_name.equalsIgnoreCase("Taxi India"))
            icon_name = "taxiindia";
        else if(img_name.equalsIgnoreCase("Meru Cabs"))
            icon_name = "merucabs";
        else if(img_name.equalsIgnoreCase("Piyush Cab Solution"))
            icon_name = "piyushcabsolution";
        else if(img_name.equalsIgnoreCase("Hello Cabs"))
            icon_name = "hellocabsdelhi";
        else if(img_name.equalsIgnoreCase("Quick Cab Service"))
            icon_name = "quickcabservices";
        else if(img_name.equalsIgnoreCase("AAI"))
            icon_name = "aaicabs";
        else if(img_name.equalsIgnoreCase("Appolo Cabs"))
            icon_name = "apollocabs";
        else if(img_name.equalsIgnoreCase("TraveloCar"))
            icon_name = "travelocar";
        else if(img_name.equalsIgnoreCase("Taxi For Rent"))
            icon_name = "taxiforrent";
        else if(img_name.equalsIgnoreCase("uber"))
            icon_name = "uber";
        else if(img_name.equalsIgnoreCase("Book My Cab"))
            icon_name = "mumbai_book_my_cab";
        else if(img_name.equalsIgnoreCase("Cel Cabs"))
            icon_name = "bengaluru_cel_cabs";
        else if(img_name.equalsIgnoreCase("FabCabs"))
            icon_name = "fab_cab";
        else if(img_name.equalsIgnoreCase("Mango Cabs"))
            icon_name = "delhi_mango_cabs";
        else if(img_name.equalsIgnoreCase("Metro Cabs"))
            icon_name = "metro_cabs";
        else if(img_name.equalsIgnoreCase("My Cabs"))
            icon_name = "jaipur_my_cabs";
        else if(img_name.equalsIgnoreCase("Speed Cabs"))
            icon_name = "aurangabad_speed_cabs";
        else if(img_name.equalsIgnoreCase("Spot City Taxi"))
            icon_name = "bengaluru_spot_city_taxi";
        else if(img_name.equalsIgnoreCase("T Cabs"))
            icon_name = "pune_t_cabs";
        else if(img_name.equalsIgnoreCase("TabCab"))
            icon_name = "mumbai_tabcab";
        else if(img_name.equalsIgnoreCase("TravelTime"))
            icon_name = "pune_traveltime";
        else if(img_name.equalsIgnoreCase("Trivandrumtaxi.in"))
            icon_name = "trivandrumtaxi_in";
        else if(img_name.equalsIgnoreCase("Trivandrum Taxi Cab"))
            icon_name = "trivandrum_taxi_cab";
        else if(img_name.equalsIgnoreCase("Taxi Trivandrum"))
            icon_name = "taxi_trivandrum";
        else if(img_name.equalsIgnoreCase("Viira Cabs"))
            icon_name = "mumbai_viira_cabs";
        else if(img_name.equalsIgnoreCase("Wings Radio Cabs"))
            icon_name = "aurangabad_wings_radio";
        else if(img_name.equalsIgnoreCase("Yatri Cab"))
            icon_name = "delhi_yatri_cab";
        else if(img_name.equalsIgnoreCase("Yo Cabs"))
            icon_name = "delhi_yo_cab";
       // The identifier does not always echo the label: "Lord Krishna Cab" gives "taxicabdelhi"
       // and "Delhi Cab Services" gives "delhicab". Identifiers therefore can't be derived by
       // lowercasing a label, and each pairing has to be read from the chain.
       return icon_name;
    }

    /**
     * Same first-match lookup over recharge labels; the chain is checked top to bottom and stops
     * at the first equal label.
     */
    public String getDrawableForRecharge (final String img_name)
    {
        String icon_name = "";

        // Only letter case may differ from the spelling written here, so "paytm" and "PAYTM" both
        // return "paytm".
        if(img_name.equalsIgnoreCase("Speed"))
            icon_name = "speed";
        else if(img_name.equalsIgnoreCase("Paytm"))
            icon_name = "paytm";
        else if(img_name.equalsIgnoreCase("Free Charge"))
            icon_name = "freerecharge";
        else if(img_name.equalsIgnoreCase("Recharge It Now"))
            icon_name = "rechargeitnow";
        else if(img_name.equalsIgnoreCase("Eassy Mobile Recharge"))
            icon_name = "easymobilerecharge";
        else if(img_name.equalsIgnoreCase("Mobikwik"))
            icon_name = "mobikwik";
        else if(img_name.equalsIgnoreCase("Just Recharge It"))
            icon_name = "justrechargeit";
        else if(img_name.equalsIgnoreCase("Recharge Suvidhaa"))
            icon_name = "suvidhaa";
        else if(img_name.equalsIgnoreCase("One India Recharge"))
            icon_name = "oneindiarecharge";
        else if(img_name.equalsIgnoreCase("Direct Recharge Guru"))
            icon_name = "directrechargeguru";
        // An empty string here means the label is none of the ten recharge entries.
        return icon_name;
    }

    /**
     * Maps entertainment labels to identifiers. As in the other lookups, null input throws and
     * unknown labels give an empty string.
     */
    public String getDrawableForEntertainment (final String img_name)
    {
        String icon_name = "";
        // Only whole-label equality counts, with no prefix or substring matching, so "PVR" does
        // not match "PVR Cinemas".
        if(img_name.equalsIgnoreCase("Book My Show"))
            icon_name = "bookmyshow";
        else if(img_name.equalsIgnoreCase("Ticket Please"))
            icon_name = "ticketplease";
        else if(img_name.equalsIgnoreCase("Ticket New"))
            icon_name = "ticketnew";
        else if(img_name.equalsIgnoreCase("Inox"))
            icon_name = "inox";
        else if(img_name.equalsIgnoreCase("Oxigen"))
            icon_name = "oxigen";
        else if(img_name.equalsIgnoreCase("Ticket Dada"))
            icon_name = "ticketdada";
        else if(img_name.equalsIgnoreCase("Book Ticket Now"))
            icon_name = "bookticketnow";
        else if(img_name.equalsIgnoreCase("Chennai Online"))
            icon_name = "chennaionline";
        else if(img_name.equalsIgnoreCase("Easy Movies"))
            icon_name = "easymoviesindia";
        else if(img_name.equalsIgnoreCase("Wave Cinemas"))
            icon_name = "wavecinemas";
        else if(img_name.equalsIgnoreCase("Fun Cinemas"))
            icon_name = "funcinemas";
        else if(img_name.equalsIgnoreCase("M2K Cinemas"))
            icon_name = "m2kcinemas";
        else if(img_name.equalsIgnoreCase("Big Cinemas"))
            icon_name = "bigcinemas";
        else if(img_name.equalsIgnoreCase("PVR Cinemas"))
            icon_name = "pvrcinemas";
        // Falls back to an empty string for any label outside the fourteen entries above.
        return icon_name;
    }

    /**
     * Maps shopping labels to identifiers with the same case-insensitive, first-match chain.
     */
    public String getDrawableForShopping (final String img_name)
    {
        String icon_name = "";
        // Spaces inside a label are part of the comparison. "Snapdeal" misses the "Snap Deal"
        // branch, while "HOME SHOP 18" hits it and returns "homeshop18".
        if(img_name.equalsIgnoreCase("Amazon"))
            icon_name = "amazon";
        else if(img_name.equalsIgnoreCase("Fashion And You"))
            icon_name = "fashionandyou";
        else if(img_name.equalsIgnoreCase("Junglee"))
            icon_name = "junglee";
        else if(img_name.equalsIgnoreCase("eBay"))
            icon_name = "ebay";
        else if(img_name.equalsIgnoreCase("Snap Deal"))
            icon_name = "snapdeal";
        else if(img_name.equalsIgnoreCase("Home Shop 18"))
            icon_name = "homeshop18";
        else if(img_name.equalsIgnoreCase("Jabong"))
            icon_name = "jabong";
        else if(img_name.equalsIgnoreCase("Flipkart"))
            icon_name = "flipkart";
        else if(img_name.equalsIgnoreCase("Yebhi"))
            icon_name = "yebhi";
        else if(img_name.equalsIgnoreCase("Yepme"))
            icon_name = "yepme";
        // Any shopping label outside these ten entries returns an empty string.
        return icon_name;
    }

    /**
     * Maps travel labels to identifiers; null input throws NullPointerException, as in the other
     * lookups.
     */
    public String getDrawableForTravel (final String img_name)
    {
        String icon_name = "";
        // Identifiers here equal the label lowercased with its spaces removed, e.g. "Make My Trip"
        // gives "makemytrip". The mapping is still explicit, so recognising another service means
        // adding a branch.
        if(img_name.equalsIgnoreCase("Red Bus"))
            icon_name = "redbus";
        else if(img_name.equalsIgnoreCase("Pay Umoney"))
            icon_name = "payumoney";
        else if(img_name.equalsIgnoreCase("Goibibo"))
            icon_name = "goibibo";
        else if(img_name.equalsIgnoreCase("Frank Furt Coaches"))
            icon_name = "frankfurtcoaches";
        else if(img_name.equalsIgnoreCase("Easy Go Trip"))
            icon_name = "easygotrip";
        else if(img_name.equalsIgnoreCase("Make My Trip"))
            icon_name = "makemytrip";
        else if(img_name.equalsIgnoreCase("Abhi Bus"))
            icon_name = "abhibus";
        else if(img_name.equalsIgnoreCase("Concur"))
            icon_name = "concur";
        else if(img_name.equalsIgnoreCase("Classic Travels"))
            icon_name = "classictravels";
        else if(img_name.equalsIgnoreCase("Satkar"))
            icon_name = "satkar";
        // Ten travel labels are recognised, and any other label returns an empty string.
        return icon_name;
    }

    /**
     * Maps food labels to identifiers; this is the longest chain apart from the cab lookup.
     */
    public String getDrawableForFood (final String img_name)
    {
        String icon_name = "";
        // Punctuation is part of the key, so callers must supply "Domino's Pizza" or "MOW(Meals On
        // Wheels)" exactly, differing only in case. "Dominos Pizza" returns an empty string.
        if(img_name.equalsIgnoreCase("Delivery Chef"))
            icon_name = "deliverychef";
        else if(img_name.equalsIgnoreCase("Dial A Meal"))
            icon_name = "dialameal";
        else if(img_name.equalsIgnoreCase("Dinein"))
            icon_name = "dinein";
        else if(img_name.equalsIgnoreCase("Domino's Pizza"))
            icon_name = "dominospizza";
        else if(img_name.equalsIgnoreCase("Food Mingo"))
            icon_name = "foodmingo";
        else if(img_name.equalsIgnoreCase("Food Panda"))
            icon_name = "foodpanda";
        else if(img_name.equalsIgnoreCase("Get Me Food"))
            icon_name = "getmefood";
        else if(img_name.equalsIgnoreCase("Gograb"))
            icon_name = "gograb";
        else if(img_name.equalsIgnoreCase("Gravy Train"))
            icon_name = "gravytrain";
        else if(img_name.equalsIgnoreCase("Hungry hai Kya"))
            icon_name = "hungryhaikya";
        else if(img_name.equalsIgnoreCase("Hyderabadi Biryani"))
            icon_name = "hyderabadbiryani";
        else if(img_name.equalsIgnoreCase("Yummybay"))
            icon_name = "yummybay";
        else if(img_name.equalsIgnoreCase("Just Eat"))
            icon_name = "justeat";
        else if(img_name.equalsIgnoreCase("KFC"))
            icon_name = "kfc";
        else if(img_name.equalsIgnoreCase("Masala Street"))
            icon_name = "masalastreet";
        else if(img_name.equalsIgnoreCase("Mcdonald's"))
            icon_name = "mcdonalds";
        else if(img_name.equalsIgnoreCase("MOW(Meals On Wheels)"))
            icon_name = "mealsonwheels";
        else if(img_name.equalsIgnoreCase("Order Snack"))
            icon_name = "ordersnack";
        else if(img_name.equalsIgnoreCase("Pizza Hut"))
            icon_name = "pizzahut";
        else if(img_name.equalsIgnoreCase("Tasty Khana"))
            icon_name = "tastykhana";
        else if(img_name.equalsIgnoreCase("Titbit"))
            icon_name = "titbit";
        else if(img_name.equalsIgnoreCase("Zomato"))
            icon_name = "zomato";
        else if(img_name.equalsIgnoreCase("orderplz"))
            icon_name = "orderplz";
        // An empty result means none of the 23 food labels matched.
        return icon_name;
    }
}
