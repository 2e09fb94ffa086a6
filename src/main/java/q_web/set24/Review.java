/*
 * Plain holder for one review's author name, text, date and numeric rating, filled field by field
 * by ReviewList from the parsed JSON.
 */
package q_web.set24;

/**
 * One review of a product, as the shop lists it.
 */
public class Review {
    private String reviewName;
    private String reviewText;
    /**
     * The date stays a string, exactly as read from the JSON; nothing here parses it.
     */
    private String reviewDate;
    /**
     * Held as a float; ReviewList narrows the JSON double into it.
     */
    private float rating;

    public String getReviewName() {
        return reviewName;
    }

    public void setReviewName(String reviewName) {
        this.reviewName = reviewName;
    }

    public String getReviewText() {
        return reviewText;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
