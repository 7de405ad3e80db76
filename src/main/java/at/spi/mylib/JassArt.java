/*
 * Holds one game kind with a display text, a spoken text, a point multiplier, an id and an image
 * id. It turns raw game points into scored points by rounding them to tens through
 * genLib.RoundValue and then multiplying by the factor.
 */
package at.spi.mylib;

public class JassArt {

    public String ArtText= "";
    public String ArtTextsprechen= "";
    public int Faktor;
    public int Id;
    public int Imageid;

    public JassArt(){
    }
    public String getArtText(){
        return ArtText;
    }

    public String getArtTextsprechen(){
        return ArtTextsprechen;
    }
    public int getId(){
        return Id;
    }

    public int getFaktor(){
        return Faktor;
    }

    public int getImageId(){
        return Imageid;
    }

    public void setArtText(String arttxt){
        ArtText = arttxt;
    }
    public void setArtTextsprechen(String artTextsprechen){
        ArtTextsprechen = artTextsprechen;
    }

    public void setId(int id){
        Id = id;
    }

    public void setFaktor(int faktor){
        Faktor = faktor;
    }

    public void setImageId(int image){
        Imageid = image;
    }

    /**
     * Puts the factor on its own line under the text, e.g. "Schieber" with factor 3 gives
     * "Schieber\n (x3)".
     */
    public String getArtTextWithFaktor(){
        return ArtText + "\n (x"+Faktor+")";
    }

    /**
     * Rounds before multiplying, e.g. 83 points round to 80, and with factor 3 the result is 240.
     */
    public int getMultPunkte(int Jasspunkte){
        Jasspunkte = genLib.RoundValue(Jasspunkte);
        return Jasspunkte*Faktor;
    }

    /**
     * Builds and fills a separate object and leaves the receiver unchanged, so any instance, even
     * an empty one, can serve as the factory.
     */
    public JassArt getNewJassArtItem(int id, int faktor, int imageid, String arttext, String arttextSprech){
        JassArt jassArt=new JassArt();
        jassArt.Id = id;
        jassArt.Imageid = imageid;
        jassArt.Faktor = faktor;
        jassArt.ArtText = arttext;
        jassArt.ArtTextsprechen = arttextSprech;
        return jassArt;
    }
}
