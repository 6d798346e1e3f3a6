/**
 * Maps message keys to English display text. localize scans the table linearly and returns the
 * text of the first pair whose key equals the argument; a null key gives null, and an unknown key
 * comes back unchanged, so a missing entry shows its key rather than failing.
 */
public final class Strings {
	/**
	 * Each row holds the key first and its text second, the order localize indexes.
	 */
	private static final String[][] entries={
		{"about","About"},{"about_text","Yetisports 5\nFlamingo Drive\n(c) 2004 Alex Sample\n\nJ2ME Version: Sam P. Doe\n\nAll rights reserved.\nExample Studio\n\nwww.snowgames.example"},{"about_txt","About"},{"angle","Angle"},{"back","Back"},{"continue","Continue"},{"dist","Dist: "},{"drive","Drive: "},{"enter_nick","Enter Nick:"},
		{"excellent","Excellent Drive!"},{"great","Great Drive!"},{"highscores","Highscores"},{"how_to_play","How To Play"},{"how_to_play_text","Press FIRE to aim. Press FIRE again to drive.\n\nAIM\nDrive Pingu as far as possible.\n\nwww.snowgames.example"},{"impressive","Impressive Drive!"},{"last","Last: "},{"muahahaha","Muahahaha!"},
		{"new_game","New Game"},{"new_highscore","New Highscore!"},{"nice","Nice Drive!"},{"ok","OK"},{"options","Options"},{"perfect","Perfect Drive!"},{"power","Power"},{"preview","Preview"},
		{"preview_off","Preview Off"},{"preview_on","Preview On"},{"ready","Ready"},{"sound_off","Sound Off"},{"sound_on","Sound On"},{"start","Start"},{"tee","Tee"},{"total","Total: "},
		{"quit","Quit"},{"yeti","Yeti"},{"ys_title","Yetisports 5"},{"ys_url","www.snowgames.example"}
	};
	public static final String localize(String key){
		String result=null;
		if(key==null){
			return null;
		}
		for(int i=0;i<entries.length;i++){
			if(key.equals(entries[i][0])){
				result=entries[i][1];
				break;
			}
		}
		if(result==null){
			result=key;
		}
		return result;
	}
}
