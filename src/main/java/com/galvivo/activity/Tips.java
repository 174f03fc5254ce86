/*
 * Holds a fixed list of productivity and wellbeing tips and picks one from the current date's
 * integer, so the same date value always yields the same tip.
 */
package com.galvivo.activity;

import com.galvivo.model.CalendarDate;
import com.galvivo.model.LabeledCode;

import java.util.Arrays;
import java.util.List;

/**
 * All members are static, so the list is built once when the class loads and is shared by every
 * caller.
 */
public class Tips {
	
	/**
	 * Fixed-size list of 29 entries. Each LabeledCode gets the tip text, a link string (empty for
	 * two entries) and an integer, with values here between 0 and 9. Arrays.asList backs the list
	 * with the array, so add or remove throws UnsupportedOperationException. The written order is
	 * what decides which tip each date selects, so inserting an entry shifts every later date's
	 * pick.
	 */
	private static final List<LabeledCode> tips = Arrays.asList(
			new LabeledCode("You need between 15 and 25 minutes to properly get into focus mode on any task.", 
					"https://blog.focusnotes.example/the-best-things-in-life-take-time-c72761bac8a",
					6),
			new LabeledCode("Reading does not only make you smarter: it also makes you more attractive.", 
					"https://blog.focusnotes.example/read-books-get-some-moby-dick-f122d3392999",
					1),					
			new LabeledCode("Stand up and walk for 5 minutes every hour you spend working. It improves your mood and boosts your energy!", 
					"https://blog.focusnotes.example/exercise-and-productivity-what-science-tells-us-91f6f4144014",
					9),
			new LabeledCode("Walking boosts your creativity, both during the walk and for a short time afterwards.", 
					"https://blog.focusnotes.example/exercise-and-productivity-what-science-tells-us-91f6f4144014",
					9),
			new LabeledCode("After 10 minutes of coordination enhancing exercise, your brain becomes better at solving complex issues.", 
					"https://blog.focusnotes.example/exercise-and-productivity-what-science-tells-us-91f6f4144014",
					9),
			new LabeledCode("30 to 45 minutes walking three times a week has been shown to preserve your cognitive functions in the long run.", 
					"https://blog.focusnotes.example/exercise-and-productivity-what-science-tells-us-91f6f4144014",
					9),
			new LabeledCode("Strolling through a green space when you live in the city reduces brain fatigue and increases happiness.", 
					"https://blog.focusnotes.example/exercise-and-productivity-what-science-tells-us-91f6f4144014",
					9),
			new LabeledCode("You can get many more things done if you take one 15-min break than if you take 7 two-min breaks.", 
					"https://blog.focusnotes.example/the-best-things-in-life-take-time-c72761bac8a",
					0),
			new LabeledCode("When trying to memorize something, you need to repeat it consistently over long periods of time.", 
					"https://blog.focusnotes.example/the-science-behind-efficient-learning-c1e8c66bb50a",
					6),
			new LabeledCode("If you get bored of studying, mix and match the ways you study: when learning a language, alternate between grammar and oral practice.", 
					"https://blog.focusnotes.example/the-science-behind-efficient-learning-c1e8c66bb50a",
					4),
			new LabeledCode("The best way to acquire in-depth knowledge is to try and teach others.", 
					"https://blog.focusnotes.example/the-science-behind-efficient-learning-c1e8c66bb50a",
					4),
			new LabeledCode("People who stay awake for 17 hours see their cognitive functions impaired to the same extent as someone who has 0.05% alcohol in their blood, and it grows from there.", 
					"https://blog.focusnotes.example/how-technology-can-help-us-manage-our-time-181b052a73a",
					7),
			new LabeledCode("People spend up to 46.9% of their time thinking about something else than what they're doing. Mindfulness is the key to efficiency.", 
					"https://blog.focusnotes.example/be-conscious-of-the-present-1998acef1dce",
					6),
			new LabeledCode("There is no downside to going to bed late, as long as you get the required amount of sleep. In fact, some very famous high achievers, such as J.R.R. Tolkien, were night owls.", 
					"https://blog.focusnotes.example/early-birds-dont-always-catch-the-worm-6008ff0fe4bd",
					7),					
			new LabeledCode("Waking up too early without getting enough sleep increases stress and anxiety levels, as well as aches and pains.", 
					"https://blog.focusnotes.example/early-birds-dont-always-catch-the-worm-6008ff0fe4bd",
					7),
			new LabeledCode("When taking a nap, it's best not to sleep over 30 minutes, otherwise we enter deep sleep, which will make us feel groggy when waking up and can throw off our body clock.", 
					"https://blog.focusnotes.example/getting-your-beauty-sleep-8af5c75358b0",
					7),
			new LabeledCode("150 minutes of physical exercise per week results in a 65% improvement of your sleep quality.", 
					"https://blog.focusnotes.example/getting-your-beauty-sleep-8af5c75358b0",
					9),
			new LabeledCode("Meditating before going to bed is a great way to relieve stress and set ourselves up for a good night of sleep.", 
					"https://blog.focusnotes.example/getting-your-beauty-sleep-8af5c75358b0",
					7),
			new LabeledCode("Before leaving work, it's a good idea to take 5-10 minutes to establish your to-do list for the next day. That gives you a place to start in the morning and improves your efficiency from the get-go.", 
					"",
					6),
			new LabeledCode("Time management is not only for professional life. Managing our personal life ensures we always achieve our most important goals.", 
					"https://blog.focusnotes.example/quit-smoking-time-9014b06aae13", 5),
			new LabeledCode("Our productivity hits a threshold at 40 hours of work per week on average, and if we try to work longer, we become less and less productive after that point.", 
					"https://blog.focusnotes.example/can-you-really-work-more-than-40-hours-a-week-what-science-says-and-what-it-doesnt-f3b226ace01f",
					6),
			new LabeledCode("When medical interns work long shifts and add 10 hours to their work week, they're making 35% more medical errors. Our cognitive functions decrease when we work too much.", 
					"https://blog.focusnotes.example/can-you-really-work-more-than-40-hours-a-week-what-science-says-and-what-it-doesnt-f3b226ace01f",
					6),
			new LabeledCode("It's possible to work a few more hours per week by alternative intensive and light types of work. Writers only write for 4 hours per day on average, but they spend time reading, researching and doing other, lighter tasks.", 
					"https://blog.focusnotes.example/can-you-really-work-more-than-40-hours-a-week-what-science-says-and-what-it-doesnt-f3b226ace01f",
					6),
			new LabeledCode("Studies saying our willpower is limited have been proven false. It is actually possible to accomplish everything we want, as long as we can figure out the right motivations for ourselves.", 
					"https://blog.focusnotes.example/ego-depletion-the-bad-news-and-the-good-43e38e1a2a54",
					0),
			new LabeledCode("Productivity is a team effort: everyone in the office needs to respect other people's need to focus, and ground rules help increase the overall productivity of a team.", 
					"https://blog.focusnotes.example/why-is-improving-our-time-management-and-productivity-so-hard-a36901d0efdf",
					6),
			new LabeledCode("Loud human speech has been shown to be the biggest possible distraction for our brain. It is better fought by listening to music or white noise.", 
					"https://blog.focusnotes.example/music-and-focus-a2e51854242d",
					6),
			new LabeledCode("When we engage in abstract thinking, a medium level of background noise, such as a coffee shop, is better for our concentration than high levels of background noise, or than no background noise at all.", 
					"https://blog.focusnotes.example/music-and-focus-a2e51854242d",
					6),
			new LabeledCode("Activities that make you release dopamine (the happiness hormone), such as listening to music, improve your memory and your focus on the task at hand.", 
					"https://blog.focusnotes.example/music-and-focus-a2e51854242d",
					6),
			new LabeledCode("Artificial light before going to sleep has a negative impact on your rest quality. It's best to put our devices away, or at least, to use a blue light blocker on our screens.", 
					"",
					7)					
			);
	
	/**
	 * Despite the name, the pick is not random. It uses CalendarDate's integer for a newly created
	 * date modulo the list size, so repeated calls that see the same date integer return the same
	 * tip.
	 */
	public static LabeledCode getRandomTip() {
		CalendarDate date = new CalendarDate();
		// Example: with 29 tips, a date integer of 100 gives 100 % 29 = 13, which selects the
		// fourteenth tip. Adding or removing an entry changes the divisor and therefore the
		// mapping for every date.
		int index = date.toInt() % tips.size();
		// Returns the shared LabeledCode instance held by the list, not a copy, so every caller on
		// the same date gets the same object.
		return tips.get(index);
	}

}
