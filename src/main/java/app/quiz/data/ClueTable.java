/*
 * Static lookup data that pairs books, picked by position in Constants.allBooks, with phrase
 * strings held in BookClue. The table is built once, when the class initializes. Entries run in
 * ascending index order from 3 to 65 and skip 0 to 2, 4, 5, 7, 11, 15 to 17, 23, 25 to 30, 32 to
 * 34, 57 and 58, so those books have no clues. Because the highest index is 65, allBooks needs at
 * least 66 elements for the table to build. Most entries hold five phrases, but index 6 holds ten,
 * index 42 eight, index 19 six and index 65 two.
 */
package app.quiz.data;

import com.pelvatro.dataModels.Constants;

/**
 * Has no instance state; all of its data is the static clues array. The array reference is final,
 * but its elements and their public fields are not, so any code can change a phrase string or swap
 * an entry at run time. Spacing around separators varies: index 3 puts spaces before commas, index
 * 6 writes "chapter 4,arthur movie" with no space, and the pipe entries have none at all. Split
 * parts therefore need trimming before they compare equal. The trailing comma after the last entry
 * is legal Java and adds no element.
 */
public class ClueTable {

    /**
     * Each entry indexes Constants.allBooks directly, so reordering or shrinking that array
     * silently retargets or breaks these clues with an ArrayIndexOutOfBoundsException at class
     * load. Phrase lists use either commas or pipes as separators, so any parser must accept both.
     * A trailing " -" marks a phrase whose remaining words vary. No phrase is listed under two
     * entries.
     */
    public static final BookClue[] clues = new BookClue[]{
            new BookClue("memory ,enumerate ,numeric ,limerick ,sommer ray", Constants.allBooks[3]),
            new BookClue("item over chapter 4, atta boafo chapter4, item 04 chapter 4, atamfo chapter 4, atom or foe chapter 4,arthur movie, arthur mufu ,atebubu ,atemu fo ,atta mufu", Constants.allBooks[6]),
            new BookClue("samuel a deacon, samuel edikan, samuel adedoyin, samuel ejike, samuel eddy kay", Constants.allBooks[8]),
            new BookClue("samuel eto swimmer, samuel eto swimming, samuel eto'o swiming, samuel eto'o swim, samuel eto", Constants.allBooks[9]),
            new BookClue("ahenfo edikan, ahenfo adikan, I am for a deacon, a home for a deacon, im for a deacon", Constants.allBooks[10]),
            new BookClue("I have 48 us men, I have four letters -, I have 48 us -, I have four letters, im 48 us men", Constants.allBooks[12]),
            new BookClue("processor methods 2 -, processor methods in -, processor method 2 -, brazil santos 2 -, processor medicine -", Constants.allBooks[13]),
            new BookClue("esra, ezrah, esrah, israh, azra", Constants.allBooks[14]),
            new BookClue("enyim, anyim, anyam, and young, onions",Constants.allBooks[18]),
            new BookClue("mmebusem, medusa, inhibition, mimosa, mabusa, remission", Constants.allBooks[19]),
            new BookClue("asanka for|asanka 4|asanka fo|asanka pho|asanka foe", Constants.allBooks[20]),
            new BookClue("renew ammonium|renew monium|pneumonia|a pneumonia|the pneumonia", Constants.allBooks[21]),
            new BookClue("asia|scr|aja|asiya|asa", Constants.allBooks[22]),
            new BookClue("condom|kwandam|guangzhou|quantum|quanjian", Constants.allBooks[24]),
            new BookClue("una, yoona, yuna, unil, you know", Constants.allBooks[31]),
            new BookClue("zephaniah, survenir, stefania, stephanie, sofia", Constants.allBooks[35]),
            new BookClue("hagar, hager, hege, haeger, hega", Constants.allBooks[36]),
            new BookClue("zachariah, zakaria, zakariya, zakariyya, zacharia", Constants.allBooks[37]),
            new BookClue("malachy, malaky, maliky, malaki, malarkey", Constants.allBooks[38]),
            new BookClue("matthew, mathew, matteo, mathieu, meteo", Constants.allBooks[39]),
            new BookClue("marco, marca, marko, morocco, bako", Constants.allBooks[40]),
            new BookClue("luka, luca, lucre, lucca, lukaku", Constants.allBooks[41]),
            new BookClue("johani, yohani, yohanna, you honey, u honey, ewe honey, yo honey, your honey", Constants.allBooks[42]),
            new BookClue("osomafo, asunafo, aws marfo, osun marfo, oz marfo", Constants.allBooks[43]),
            new BookClue("promo phone, roma phone, roma fo, promo fo, roma 4", Constants.allBooks[44]),
            new BookClue("current of oba eko, current of oba oko, current of barca, current ifako, current of oba co", Constants.allBooks[45]),
            new BookClue("corinthian 4 -, carinthia 4 -, corinthia 4 -, karinto 4 -, carinthia vii -", Constants.allBooks[46]),
            new BookClue("galactico, galantis, galactus, galaxy 4, galactica", Constants.allBooks[47]),
            new BookClue("feso4, fc sofa, fe sofa, fec 4, episode 4", Constants.allBooks[48]),
            new BookClue("philip info, filip info, filipino, filipi 4, philippine fo", Constants.allBooks[49]),
            new BookClue("colossal, colossus, kosovo, colossal fo, corrosive", Constants.allBooks[50]),
            new BookClue("thessalonica for baku, tesalonika for baku, tesalonika 4 balco, tesalonika 4 biko, tesalonika 4 valco", Constants.allBooks[51]),
            new BookClue("thessalonica 4 -, thessaloniki 4 -, thessalonica for -, tex beneke 4 -, thessalonica 40 -", Constants.allBooks[52]),
            new BookClue("timothy bako, timothy bacau, timothy baako, timothy bacco, timothy obaako", Constants.allBooks[53]),
            new BookClue("timothy weah, timothy -, timothy milano, timothy weah new, timothy miano", Constants.allBooks[54]),
            new BookClue("tito, ditto, teto, keto, teeto", Constants.allBooks[55]),
            new BookClue("filaman, fillaman, suleman, philimon, sulaiman", Constants.allBooks[56]),
            new BookClue("petra latest barca, petrol auto sebago, petrol at osu banku, petrol at osu bako, petrol are possible", Constants.allBooks[59]),
            new BookClue("petrol electric -, petrol electronic -, petra entrance -, petra electric -, petrol ectasy -", Constants.allBooks[60]),
            new BookClue("yohanna bako, yohanna biko, your honey biko, you honey biko, yohani berko", Constants.allBooks[61]),
            new BookClue("you and me alone, your handy -, you handy -, you hurt me alone, you and me", Constants.allBooks[62]),
            new BookClue("you and me answer, your handyman, you had me answer, your enemy answer, you heard me answer", Constants.allBooks[63]),
            new BookClue("yuda, judah, utah, youda, juda", Constants.allBooks[64]),
            new BookClue("udor, adisa", Constants.allBooks[65]),

    };

}
