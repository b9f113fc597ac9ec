/*
 * Runs the SignPDF class in a separate Java process with a key, a PDF path, a name and an optional
 * image path, then reopens the PDF to check the result. Each test first builds a two-page PDF and
 * sometimes a PNG in the temporary folder, then calls run, then assertSigned. assertSigned checks
 * that the expected label text sits only in the left or right half of every page and counts the
 * image XObjects on it. The tests expect key "1" to stamp on the left, key "2" to stamp on the
 * right, and an empty key to leave the file unchanged.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** 프로그램을 자식 java 프로세스로 실행하여 (main 이 System.exit 으로 끝나므로) 결과 PDF 를 확인 */
public class SignPDFTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// A4, Letter 두 페이지 PDF 생성
	private String newPdf() throws Exception {
		// The empty file from the temporary folder is overwritten by save. The two page sizes
		// differ in width (A4 is about 595 points, Letter 612), so the half-page split is checked
		// against two widths.
		File file = tmp.newFile();
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage(PDRectangle.A4));
			document.addPage(new PDPage(PDRectangle.LETTER));
			document.save(file);
		}
		return file.getPath();
	}

	// 서명 이미지(PNG) 생성
	private String newPng() throws Exception {
		// The name is fixed, so each test may call this only once; the folder rejects a second
		// file with the same name.
		File file = tmp.newFile("sign.png");
		ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	// 프로젝트 루트(./Fonts)에서 SignPDF 실행
	private void run(String... args) throws Exception {
		// Four fixed slots come before the arguments; three arguments give seven elements, copied
		// in from index 4.
		String[] command = new String[args.length + 4];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		// Reusing the test classpath lets the child process find SignPDF and PDFBox.
		command[2] = System.getProperty("java.class.path");
		command[3] = "SignPDF";
		System.arraycopy(args, 0, command, 4, args.length);
		// 자식 프로세스는 pom.xml 의 LC_ALL=C.UTF-8 환경을 물려받음
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	// 모든 페이지에서 글자가 기대한 쪽(왼쪽/오른쪽 절반)에 있고 이미지 수가 맞는지 확인
	private void assertSigned(String pdf, String text, boolean right, int images) throws Exception {
		try (PDDocument document = PDDocument.load(new File(pdf))) {
			assertEquals(2, document.getNumberOfPages());
			for (PDPage page : document.getPages()) {
				float width = page.getMediaBox().getWidth();
				float height = page.getMediaBox().getHeight();
				PDFTextStripperByArea stripper = new PDFTextStripperByArea();
				// On A4 the split falls near x = 298, so a stamp crossing the middle shows up in
				// both regions.
				stripper.addRegion("left", new Rectangle2D.Float(0, 0, width / 2, height));
				stripper.addRegion("right", new Rectangle2D.Float(width / 2, 0, width / 2, height));
				stripper.extractRegions(page);
				assertEquals(text, stripper.getTextForRegion(right ? "right" : "left").trim());
				// The opposite half must be empty, which fails if the text is stamped on both
				// sides.
				assertEquals("", stripper.getTextForRegion(right ? "left" : "right").trim());
				int count = 0;
				// Only image XObjects are counted; other XObject kinds on the page are ignored.
				for (COSName name : page.getResources().getXObjectNames()) {
					if (page.getResources().getXObject(name) instanceof PDImageXObject) count++;
				}
				assertEquals(images, count);
			}
		}
	}

	@Test
	public void authorSignsEveryPageAtLeftWithOrWithoutImage() throws Exception {
		String pdf = newPdf();
		run("1", pdf, "홍길동");
		assertSigned(pdf, "작성자 : 홍길동", false, 0);

		pdf = newPdf();
		run("1", pdf, "김철수", newPng());
		assertSigned(pdf, "작성자 : 김철수", false, 1);
	}

	@Test
	public void inspectorSignsEveryPageAtRightWithOrWithoutImage() throws Exception {
		String pdf = newPdf();
		run("2", pdf, "이영희");
		assertSigned(pdf, "점검자 : 이영희", true, 0);

		pdf = newPdf();
		run("2", pdf, "박민수", newPng());
		assertSigned(pdf, "점검자 : 박민수", true, 1);
	}

	@Test
	public void emptyKeyLeavesFileAndEmptyImagePathStampsTextOnly() throws Exception {
		String pdf = newPdf();
		byte[] before = Files.readAllBytes(new File(pdf).toPath());
		// An empty key must still exit with code 0 and leave every byte of the file unchanged.
		run("", pdf, "홍길동");
		assertArrayEquals(before, Files.readAllBytes(new File(pdf).toPath()));

		// This reuses the untouched PDF, so an empty image path must give a text-only stamp with
		// no image.
		run("1", pdf, "홍길동", "");
		assertSigned(pdf, "작성자 : 홍길동", false, 0);
	}
}
