import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Stamps an author or inspector label, optionally with a signature image, along the bottom edge of
 * each page of a PDF and saves it to the same path.
 */
public class SignPDF {
	/**PDF 전체 페이지 수 */
	private int pageCount;
	
	// 서명 이미지 너비
	private float SIGN_IMAGE_WIDTH	= 45f;
	// 서명 이미지 높이
	private float SIGN_IMAGE_HEIGHT	= 30f;
	// 서명 이미지 이격거리
	private float SIGN_IMAGE_SPACE	= 10f;
	
	// 서명 글자 왼쪽 위치(x좌표)
	private float PADDING_X			= 20f;
	// 서명 글자 아래쪽 위치(y좌표)
	private float PADDING_Y			= 20f;
    
	/**
	 * PDF 서명 프로그램 실행(및 작성자 서명, 점검자 서명 메소드 이동)<br> 
	 * <br>
	 * [Key] 1 : 작성자 / 그 외 : 점검자 <br>
	 * 
	 * [작성자 서명] <br>
	 * 1 + [PDF 경로] + [작성자 이름] <br>
	 * 1 + [PDF 경로] + [작성자 이름] + [작성자 Image 경로] <br>
	 * 
	 * [점검자 서명] <br>
	 * 2 + [PDF 경로] + [점검자 이름] <br>
	 * 2 + [PDF 경로] + [점검자 이름] + [점검자 Image 경로] <br>
	 * 
	 * 
	 * @param args [Key], [PDF 경로], [이름], [이미지 경로]
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		// Key "1" selects the author stamp; any other key selects the inspector stamp. A blank key
		// or path ends the program without changes.
		if(isEmpty(args[0]) || isEmpty(args[1])) {
			System.exit(0);
		} else if(args[0].contentEquals("1")) {
			// Exactly three arguments give a text-only stamp; otherwise the fourth argument is
			// used as the image path.
			if(args.length == 3) {
				new SignPDF().addSignPDF(args[1], args[2]);
			} else {
				new SignPDF().addSignPDF(args[1], args[2], args[3]);
			}
		} else {
			if(args.length == 3) {
				new SignPDF().addInspectPDF(args[1], args[2]);
			} else {
				new SignPDF().addInspectPDF(args[1], args[2], args[3]);
			}
		}	
		
		System.exit(0);
	}
	
	/**
	 * 작성자 서명<br>
	 * PDF 파일에 서명(이름부분)만을 넣는다 <br>
	 * <br>
	 * 작성자 : ...
	 * <br>
	 * @param filePath PDF 경로
	 * @param name 작성자 이름
	 * @throws IOException
	 */
	private void addSignPDF(String filePath, String name) throws IOException {
		// 대상 PDF 파일 로드
        File file = new File(filePath);
        PDDocument document = PDDocument.load(file);
        
        // 사용 폰트 로드
        InputStream in = new FileInputStream("./Fonts/malgunbd.ttf");
        // The font path is relative to the working directory. The font is loaded once per document
        // and reused for every page.
        PDType0Font font = PDType0Font.load(document, in);
        
        /** 글꼴 크기 */
        float fontSize     	= 10f;
                
        // 전체 페이지 수 획득
        pageCount = document.getNumberOfPages();
        
        // 출력 글자 설정
        String text = "작성자 : " + name;
        // The label is stamped at the bottom-left of every page. A document with zero pages is
        // still saved unchanged.
        for(int i = 0; i < pageCount; i++) {
        	// 페이지 조작 설정
        	PDPage page = document.getPage(i);
        	// Appending with the context reset wraps the page's existing content in a saved
        	// graphics state, so its transforms cannot shift the label. The coordinates below are
        	// then in default PDF user space, measured in points from the bottom-left.
        	PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true);
            
            // 글자 작성 시작
            contentStream.beginText();
            // 폰트 및 글꼴 크기 설정
            contentStream.setFont(font, fontSize);
            // 글자 위치 설정
            contentStream.newLineAtOffset(PADDING_X, PADDING_Y);
            // 글자 쓰이기
            contentStream.showText(text);
            // 글자 작성 종료
            contentStream.endText();
            // 페이지 조작 종료
            contentStream.close();
        }
        
        // 파일 저장
        try {
        	// This overwrites the source PDF. A save failure is only printed and not rethrown, so
        	// main still exits with status 0.
        	document.save(filePath);
        } catch(IOException e) {
        	e.printStackTrace();
        } finally {
        	in.close();
            document.close();
        }
	}
	
	/**
	 * 작성자 서명<br>
	 * PDF 파일에 서명(이름부분)과 이미지를 넣는다 <br>
	 * <br>
	 * 작성자 : ...[이미지]
	 * <br>
	 * @param filePath PDF 경로
	 * @param name 작성자 이름
	 * @param imgPath 작성자 서명 이미지 경로
	 * @throws IOException
	 */
	private void addSignPDF(String filePath, String name, String imgPath) throws IOException {
		// 대상 PDF 파일 로드
        File file = new File(filePath);
        PDDocument document = PDDocument.load(file);
        
        // 사용 폰트 로드
        InputStream in = new FileInputStream("./Fonts/malgunbd.ttf");
        PDType0Font font = PDType0Font.load(document, in);
        
        /** 글꼴 크기 */
        float fontSize     	= 10f;
                
        // 전체 페이지 수 획득
        pageCount = document.getNumberOfPages();
        
        // 출력 글자 설정
        String text = "작성자 : " + name;
        
        // 작성자 서명 이미지 등록 (경로가 비어 있으면 이미지 없음)
        PDImageXObject signImage = isEmpty(imgPath) ? null : PDImageXObject.createFromFile(imgPath, document);
        
        // Author image x = PADDING_X + textLength + SIGN_IMAGE_SPACE, e.g. 20 + 60 + 10 = 90,
        // immediately right of the label.
        for(int i = 0; i< pageCount; i++) {
        	// 페이지 조작 설정
        	PDPage page = document.getPage(i);
        	PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true);
            
            // 글자 작성 시작
            contentStream.beginText();
            // 폰트 및 글꼴 크기 설정
            contentStream.setFont(font, fontSize);
            // 출력 글자 크기 설정
        	float textLength = (font.getStringWidth(text) / 1000) * fontSize;
            // 글자 위치 설정
            contentStream.newLineAtOffset(PADDING_X, PADDING_Y);
            // 글자 쓰이기
            contentStream.showText(text);
            // 글자 작성 종료
            contentStream.endText();
            
            // 이미지를 집어넣을 경우
        	if(!isEmpty(imgPath)) {
        		// + 생성된 글자의 길이를 계산하여야함
            	contentStream.drawImage(signImage, PADDING_X + textLength + SIGN_IMAGE_SPACE, PADDING_Y - 10, SIGN_IMAGE_WIDTH, SIGN_IMAGE_HEIGHT);
            }
        	
            // 페이지 조작 종료
            contentStream.close();
        }
        
        // 파일 저장
        try {
        	document.save(filePath);
        } catch(IOException e) {
        	e.printStackTrace();
        } finally {
        	in.close();
            document.close();
        }
	}

	/**
	 * 점검자 서명<br>
	 * PDF 파일에 서명(이름부분)만을 넣는다 <br>
	 * <br>
	 * 점검자 : ...
	 * <br>
	 * @param filePath PDF 경로
	 * @param name 점검자 이름
	 * @throws IOException
	 */
	private void addInspectPDF(String filePath, String name) throws IOException {
		// 대상 PDF 파일 로드
        File file = new File(filePath);
        PDDocument document = PDDocument.load(file);
        
        // 사용 폰트 로드
        InputStream in = new FileInputStream("./Fonts/malgunbd.ttf");
        PDType0Font font = PDType0Font.load(document, in);
        
        /** 글꼴 크기 */
        float fontSize     	= 10f;
                
        // 전체 페이지 수 획득
        pageCount = document.getNumberOfPages();
        
        // 출력 글자 설정
        String text = "점검자 : " + name;
        for(int i = 0; i < pageCount; i++) {
        	// 페이지 조작 설정
        	PDPage page = document.getPage(i);
        	// 페이지 크기 획득
        	float width = page.getMediaBox().getWidth();
        	// Same append mode as the author stamp: existing page content keeps its own graphics
        	// state, and new content starts from the default.
        	PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true);
            
            // 글자 작성 시작
            contentStream.beginText();
            // 폰트 및 글꼴 크기 설정
            contentStream.setFont(font, fontSize);
        	// 출력 글자 크기 설정
        	float textLength = (font.getStringWidth(text) / 1000) * fontSize;
            // 글자 위치 설정
            contentStream.newLineAtOffset(width - PADDING_X - textLength, PADDING_Y);
            // 글자 쓰이기
            contentStream.showText(text);
            // 글자 작성 종료
            contentStream.endText();
            
            // 페이지 조작 종료
            contentStream.close();
        }
        
        // 파일 저장
        try {
        	document.save(filePath);
        } catch(IOException e) {
        	e.printStackTrace();
        } finally {
        	in.close();
            document.close();
        }
	}
	
	/**
	 * 점검자 서명<br>
	 * PDF 파일에 서명(이름부분)과 이미지를 넣는다 <br>
	 * <br>
	 * 점검자 : ...[이미지]
	 * <br>
	 * @param filePath PDF 경로
	 * @param name 점검자 이름
	 * @param imgPath 점검자 서명 이미지 경로
	 * @throws IOException
	 */
	private void addInspectPDF(String filePath, String name, String imgPath) throws IOException {
		// 대상 PDF 파일 로드
        File file = new File(filePath);
        PDDocument document = PDDocument.load(file);
        
        // 사용 폰트 로드
        InputStream in = new FileInputStream("./Fonts/malgunbd.ttf");
        PDType0Font font = PDType0Font.load(document, in);
        
        /** 글꼴 크기 */
        float fontSize     	= 10f;
                
        // 전체 페이지 수 획득
        pageCount = document.getNumberOfPages();
        
        // 출력 글자 설정
        String text = "점검자 : " + name;
        
        // 점검자 서명 이미지 등록 (경로가 비어 있으면 이미지 없음)
        PDImageXObject signImage = isEmpty(imgPath) ? null : PDImageXObject.createFromFile(imgPath, document);
        
        for(int i = 0; i< pageCount; i++) {
        	// 페이지 조작 설정
        	PDPage page = document.getPage(i);
        	// 페이지 크기 획득
        	float width = page.getMediaBox().getWidth();
        	PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true);
            
            // 글자 작성 시작
            contentStream.beginText();
            // 폰트 및 글꼴 크기 설정
            contentStream.setFont(font, fontSize);
            // 출력 글자 크기 설정
        	float textLength = (font.getStringWidth(text) / 1000) * fontSize;
            // 글자 위치 설정
            contentStream.newLineAtOffset(width - PADDING_X - SIGN_IMAGE_WIDTH - SIGN_IMAGE_SPACE - textLength, PADDING_Y);
            // 글자 쓰이기
            contentStream.showText(text);
            // 글자 작성 종료
            contentStream.endText();
            
            // 이미지를 집어넣을 경우
        	if(!isEmpty(imgPath)) {
            	// The image sits flush right: 595 - 20 - 45 = 530, ending 20pt from the edge. y =
            	// PADDING_Y - 10 = 10 with height 30, so it spans 10 to 40 around the text
            	// baseline at 20.
            	contentStream.drawImage(signImage, width - PADDING_X - SIGN_IMAGE_WIDTH, PADDING_Y - 10, SIGN_IMAGE_WIDTH, SIGN_IMAGE_HEIGHT);
            }
        	
            // 페이지 조작 종료
            contentStream.close();
        }
        
        // 파일 저장
        try {
        	document.save(filePath);
        } catch(IOException e) {
        	e.printStackTrace();
        } finally {
        	in.close();
            document.close();
        }
	}
	
	/**
     * 비어 있는지 확인 <br>
     * boolean <- Object <br>
     *
     * @param obj 검사 글자
     * @return 비었으면 true
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        // Whitespace-only strings count as empty. Any other non-null object is never empty.
        if ((obj instanceof String) && (((String) obj).trim().length() == 0)) {
            return true;
        }
        return false;
    }

}
